/*
 * Base for internal components that join HF session context creation. Depending on
 * getModeContexteHF, a component either keeps the context it is given and opens its own analysis
 * in it, or hands the context to its project and shares the project's context. getHFContext makes
 * the same choice, and release frees only a context the component stored itself. Subclasses supply
 * the analysis name, its password and the component name.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

abstract public class WDComposantInterne implements IWDEnsembleElement, HFContextListener
{
	static private final String					LOG_TAG	= decode( prepare( "" ) );

	private HFSessionContext								hfContext	= null;

	
	@Override
	public void onCreateHFContext( HFSessionContext _context )
	{
		// No context should be stored yet; a second call before release trips this check.
		AssertChecks.assertNull( hfContext, LOG_TAG );
		
		// Mode 1: the project's HF context is used
		if( getModeContexteHF() != 1 )
		{
			hfContext = _context;
			
			final String nomAnalyse = getNomAnalyse();
			// With an empty analysis name the context is stored but no analysis is opened.
			if( StringUtils.isEmpty( nomAnalyse ) == false )
			{
				hfContext.openAnalysis( nomAnalyse, getMotDePasseAnalyse() );
			}
		}
		else
		{
			// The context is not stored here, so release leaves it to the project.
			getProjet().onCreateHFContext( _context );
		}		
	}

	public void release()
	{
		// After the first call, repeated release calls do nothing.
		if( hfContext != null )
		{
			hfContext.release();
			// Clearing the field lets a later onCreateHFContext pass the check.
			hfContext = null;
		}
	}

	abstract public String getNomAnalyse();

	abstract public String getMotDePasseAnalyse();

	abstract public String getNomComposant();
	
	@Override
	public HFSessionContext getHFContext()
	{
		// This mirrors the test in onCreateHFContext, so outside mode 1 it returns null until that
		// method has run or after release.
		if( getModeContexteHF() != 1 )
		{
			return hfContext;
		}
		else
		{
			return getProjet().getHFContext();
		}
	}
	
	@Override
	public String getName()
	{
		return getNomComposant();
	}
	
	private static char[] prepare( String _str )
	{
		char[]	tmp = _str.toCharArray();
		// Only one-character input is altered before decode.
		if( tmp.length == 1 )
		{
			tmp[ 0 ] ^= 13;
		}
		return tmp;
	}

	private static String decode( char[] _str )
	{
		// As in the other key table, the key repeats every five positions and a second pass
		// restores the input.
		for( int i = 0, c = _str.length; c > i; i++ )
		{
			int	iK;
			switch( i % 5 )
			{
				case 0:
				{
					iK = 22;
					break;
				}
				case 1:
				{
					iK = 106;
					break;
				}
				case 2:
				{
					iK = 92;
					break;
				}
				case 3:
				{
					iK = 123;
					break;
				}
				default:
				{
					iK = 13;
					break;
				}
			}
			_str[ i ] ^= iK;
		}
		return new String( _str ).intern();
	}

}
