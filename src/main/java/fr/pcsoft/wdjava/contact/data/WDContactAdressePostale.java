/*
 * Represents one postal address row of a contact, holding street, city, postal code, region and
 * country as strings. A row is filled either from a Cursor or field by field through the property
 * setters. buildInsert and buildUpdate then write the same five fields into a
 * ContentProviderOperation builder, on top of what the ContactTypedRow superclass adds. Property
 * reads and writes are dispatched by EWDPropriete, and unhandled properties go to the superclass.
 * razVariable resets the fields to empty strings, while release clears them to null.
 */
package fr.pcsoft.wdjava.contact.data;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resource.MessageCatalog;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.cursor.CursorHelper;

@ClassAlias(name = "Adresse")
public class WDContactAdressePostale
				extends
				ContactTypedRow
{

	/**
	 * Strings built once at class load. Indices 5 to 9 are keys shared by the Cursor constructor
	 * and both builders, so each index must name the same field in all three places. Indices 0 to
	 * 4 feed the reflection, logging and message calls.
	 */
	private static final String[]					ST					= new String[] {
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) ),
				decode( toChars( "" ) )							};

	/**
	 * Properties reported by getProperties. PROP_TYPE and PROP_ETIQUETTE are not handled in this
	 * class and reach the superclass through the default branches.
	 */
	public static final EWDPropriete[]	TB_PROPRIETE	= new EWDPropriete[] {
																									EWDPropriete.PROP_RUE,
																									EWDPropriete.PROP_VILLE,
																									EWDPropriete.PROP_CODEPOSTAL,
																									EWDPropriete.PROP_REGION,
																									EWDPropriete.PROP_PAYS,
																									EWDPropriete.PROP_POSITION,
																									EWDPropriete.PROP_TYPE,
																									EWDPropriete.PROP_ETIQUETTE	};

	private String																			rue							= "";
	private String																			ville						= "";
	private String																			codePostal			= "";
	private String																			region					= "";
	private String																			pays						= "";
	/**
	 * Object returned for PROP_POSITION. It stays null until the first read creates it.
	 */
	private WDObjet																			typeInstance		= null;

	public WDContactAdressePostale()
	{
		// Sets the superclass type field to 1, a value that convertType leaves unchanged.
		type = 1;
	}

	/**
	 * Copies the five address strings after the superclass state. typeInstance is not copied, so
	 * the target keeps its own position object.
	 */
	protected final void copyFrom( WDContactAdressePostale adr )
	{
		super.initFrom( adr );
		rue = adr.rue;
		ville = adr.ville;
		codePostal = adr.codePostal;
		region = adr.region;
		pays = adr.pays;
	}

	/**
	 * Reads each field from the cursor's current row under its ST key, once super(cr) has run.
	 */
	public WDContactAdressePostale( Cursor cr )
	{
		super( cr );
		rue = CursorHelper.getColumnString( cr, ST[7] );
		ville = CursorHelper.getColumnString( cr, ST[5] );
		codePostal = CursorHelper.getColumnString( cr, ST[8] );
		region = CursorHelper.getColumnString( cr, ST[6] );
		pays = CursorHelper.getColumnString( cr, ST[9] );
	}

	@Override
	protected int getTypeId()
	{
		return 2010;
	}

	// Types 0, 1 and 2 are kept as is, any other value maps to 3
	@Override
	protected int convertType( int nType )
	{
		return nType != 0 && nType != 1 && nType != 2 ? 3 : nType;
	}

	@Override
	protected String getValue()
	{
		return ST[2];
	}

	@Override
	protected void setPropString( EWDPropriete prop, String s )
	{
		switch( prop )
		{
			case PROP_RUE:
				setRue( s );
				break;
			case PROP_VILLE:
				setVille( s );
				break;
			case PROP_CODEPOSTAL:
				setCodePostal( s );
				break;
			case PROP_REGION:
				setRegion( s );
				break;
			case PROP_PAYS:
				setPays( s );
				break;
			default:
				super.setPropString( prop, s );
				break;
		}
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return TB_PROPRIETE;
	}

	@Override
	public WDObjet getProp( EWDPropriete prop )
	{
		switch( prop )
		{
			case PROP_RUE:
				return getRue();
			case PROP_VILLE:
				return getVille();
			case PROP_CODEPOSTAL:
				return getCodePostal();
			case PROP_REGION:
				return getRegion();
			case PROP_PAYS:
				return getPays();
			case PROP_POSITION:
				return getTypeInstance();
			default:
				return super.getProp( prop );
		}
	}

	@Override
	public void setProp( EWDPropriete prop, WDObjet v )
	{
		switch( prop )
		{
			case PROP_RUE:
				setRue( v.getString() );
				break;
			case PROP_VILLE:
				setVille( v.getString() );
				break;
			case PROP_CODEPOSTAL:
				setCodePostal( v.getString() );
				break;
			case PROP_REGION:
				setRegion( v.getString() );
				break;
			case PROP_PAYS:
				setPays( v.getString() );
				break;
			case PROP_POSITION:
				// Values assigned to the position are ignored; reads go through getTypeInstance
				// instead.
				discardValue( v );
				break;
			default:
				super.setProp( prop, v );
				break;
		}
	}

	@Override
	public WDObjet getValeur()
	{
		// Reading the address as a single value is refused. An error carrying the type name from
		// getNomType is raised, and null is returned.
		WDErreurManager.raiseError( MessageCatalog.formatMessage( ST[3], getNomType() ) );
		return null;
	}

	@Override
	public void setValeur( WDObjet v )
	{
		// Another address is copied field by field; any other value is left to the superclass.
		WDContactAdressePostale adr = v.checkType( WDContactAdressePostale.class );
		if( adr != null )
			copyFrom( adr );
		else
			super.setValeur( v );
	}

	private final WDObjet getTypeInstance()
	{
		try
		{
			// Creates the object by reflection only on the first call. On any failure the error is
			// logged and WDObjet.NULL is cached, so later calls return it without retrying.
			if( typeInstance == null )
				typeInstance = (WDObjet)Class.forName( ST[0] ).newInstance();
		}
		catch( Exception e )
		{
			DebugLog.logError( ST[1], e );
			typeInstance = WDObjet.NULL;
		}
		return typeInstance;
	}

	private final WDChaine getRue()
	{
		// Each getter returns a new WDChaine built from the current string on every call.
		return new WDChaine( rue );
	}

	private final void setRue( String s )
	{
		rue = s;
	}

	private final WDChaine getVille()
	{
		return new WDChaine( ville );
	}

	private final void setVille( String s )
	{
		ville = s;
	}

	private final WDChaine getCodePostal()
	{
		return new WDChaine( codePostal );
	}

	private final void setCodePostal( String s )
	{
		codePostal = s;
	}

	private final WDChaine getRegion()
	{
		return new WDChaine( region );
	}

	private final void setRegion( String s )
	{
		region = s;
	}

	private final WDChaine getPays()
	{
		return new WDChaine( pays );
	}

	private final void setPays( String s )
	{
		pays = s;
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		// Appends the five address fields to the superclass update builder, under the same keys
		// the Cursor constructor reads.
		return super.buildUpdate().withValue( ST[7], rue ).withValue( ST[5], ville ).withValue( ST[8], codePostal ).withValue( ST[6],
																																																																		region ).withValue( ST[9], pays );
	}

	@Override
	public ContentProviderOperation.Builder buildInsert( long backRef )
	{
		// Adds the same fields as buildUpdate, here to the superclass insert builder built for the
		// given back reference.
		return super.buildInsert( backRef ).withValue( ST[7], rue ).withValue( ST[5], ville ).withValue( ST[8], codePostal ).withValue( ST[6],
																																																																					region ).withValue( ST[9], pays );
	}

	@Override
	public String getNomType()
	{
		return MessageCatalog.getMessage( ST[4], new String[0] );
	}

	@Override
	public void release()
	{
		super.release();
		// release drops the strings to null, unlike razVariable, which restores the empty strings
		// set at construction.
		rue = null;
		ville = null;
		codePostal = null;
		region = null;
		pays = null;
	}

	@Override
	public void razVariable()
	{
		super.razVariable();
		rue = "";
		ville = "";
		codePostal = "";
		region = "";
		pays = "";
	}

	private final void discardValue( WDObjet v )
	{}

	// Decodes an obfuscated string by XOR-ing each char with a key cycling over 5 values
	private static String decode( char[] t )
	{
		// Works in place on the array from toChars, so that array is altered. The result is
		// interned, so equal strings share one instance.
		int length = t.length;
		for( int i = 0; i < length; i++ )
		{
			int code = t[i];
			switch( i % 5 )
			{
				case 0:
					code ^= 0x5e;
					break;
				case 1:
					code ^= 0x5c;
					break;
				case 2:
					code ^= 0x4c;
					break;
				case 3:
					code ^= 0x3a;
					break;
				case 4:
					code ^= 0x11;
					break;
			}
			t[i] = (char)code;
		}
		return new String( t ).intern();
	}

	private static char[] toChars( String s )
	{
		char[] t = s.toCharArray();
		// A one-char array is also XOR-ed with 0x11 here, before decode applies its own key to it.
		if( t.length == 1 )
			t[0] ^= 0x11;
		return t;
	}
}
