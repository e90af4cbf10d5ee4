/*
 * Android Application subclass that builds the ApplicationRuntime on startup, keeps the app's
 * night mode in step with the system when the mode flags ask for it, and loads the project class
 * named in the application properties. The property key and the error message it uses sit in a
 * static array built once at class load, with each entry passed through prepare and then decode.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

public final class WDAndroidApp extends Application
{
	private static final String[]	STRINGS	= { decode( prepare( "" ) ), decode( prepare( "" ) ) };
	
	@Override
	public void onConfigurationChanged( Configuration _config )
	{
		super.onConfigurationChanged( _config );

		ApplicationRuntime app = ApplicationRuntime.getInstance();

		// True only when the night bits equal UI_MODE_NIGHT_YES; undefined or "no" both give
		// false.
		boolean nightMode = ((_config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);

		// Only mode 2 follows the system's night mode
		if( ( app.getModeFlags() & 7 ) == 2 )
		{
			// Skips the call when the requested state already matches, so repeated changes with
			// the same night state do nothing.
			if( nightMode != app.isNightModeRequested() )
			{
				app.applyNightMode( nightMode );
			}
		}

	}

	@Override
	protected void attachBaseContext( Context _base )
	{
		super.attachBaseContext( _base );
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		new ApplicationRuntime( this );
	}

	
	@SuppressWarnings("unchecked")
	public Class<WDProjet> getProjectClass()
	{
		try
		{
			// The cast is unchecked, so a loaded class of another type is not caught here; load
			// failures are logged and null is returned.
			return (Class<WDProjet>) Class.forName( ApplicationProperties.getString( AppOption.APP, STRINGS[ 0 ], "" ) ); 
		}
		catch( Exception e )
		{
			AssertChecks.logError( STRINGS[ 1 ], e );
		}
		return null;
	}


	private static String decode( char[] _str )
	{
		for( int i = 0, c = _str.length; c > i; i++ )
		{
			int iK;
			// The key repeats every five positions; XOR undoes itself, so a second pass restores
			// the input.
			switch( i % 5 )
			{
				case 0:
				{
					iK = 38;
					break;
				}
				case 1:
				{
					iK = 20;
					break;
				}
				case 2:
				{
					iK = 14;
					break;
				}
				case 3:
				{
					iK = 1;
					break;
				}
				default:
				{
					iK = 6;
					break;
				}
			}
			_str[ i ] ^= iK;
		}
		return new String( _str ).intern();
	}
	
	private static char[] prepare( String _str )
	{
		char[]	tmp = _str.toCharArray();
		// Only one-character input is altered; longer input goes to decode unchanged.
		if( tmp.length == 1 )
		{
			tmp[ 0 ] ^= 6;
		}
		return tmp;
	}

}
