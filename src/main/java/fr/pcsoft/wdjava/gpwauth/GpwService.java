package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>Facade between the GPW procedure collection and the Java application.</p>
 * <p>Each service invokes a GPW procedure and then checks the GPW error state.</p>
 */
public class GpwService
{
   private static final String[] lookupStrings = 
   {
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) ),
      decodeChars( toChars( "" ) )
   };

	/* ======== Fields ================================================================= */
   /** Collection proxy */
	private static WDCollProc collection = null;
	
	/**
	 * <p>Gets the version information.</p>
	 * @param sApp first parameter
	 * @param sVersionCustom second parameter
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getVersionInfo(final WDObjet sApp, final WDObjet sVersionCustom )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[4] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Retrieves the authentication state.</p>
	 * @param unused unused
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getAuthState( final WDObjet unused )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[15] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Returns the date and time of the server.</p>
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getServerTime()
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[17] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the number of users.</p>
	 * @param iLanguage parameter
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getUserCount( final WDObjet iLanguage )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[18] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Retrieves the version of the application.</p>
	 * @param iInfo Requested version type
	 * @param unused unused
	 * @return The version description
	 * @throws GpwException on error
	 */
	public static WDObjet getAppVersion( final WDObjet iInfo, final WDObjet unused )
	throws GpwException
	{
		try
		{
			// Live Update
			if( ApplicationProperties.getBoolean( AppOption.LIVE_UPDATE, lookupStrings[26], false ) )
			{
				return invokeDefault( lookupStrings[27] );
			}
			else
			{
				// Standard versioning
				final int iIndex = iInfo.getInt(); 
				switch(iIndex)
				{
					case 1: 
						return new WDChaine( GpwConstants.EMPTY_TEXT_2 );
					case 2:
						return new WDChaine( lookupStrings[25] );
					case 10:
						return new WDChaine( ApplicationRuntime.getInstance().getMainProject().getVersionApplication() );
					case 11:
					case 12:
					case 15:
					case 16:
					case 17:
						return new WDChaine( GpwConstants.EMPTY_TEXT_2 );
					default:
						AssertChecks.assertAlways( GpwConstants.EMPTY_TEXT_2 );
						return new WDChaine( GpwConstants.EMPTY_TEXT_2 );
				}
			}
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the session key of the current user.</p>
	 * @param unused unused
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getSessionKey( final WDObjet unused )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[7] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Creates a new user.</p>
	 * @param unused unused
	 * @param iProperty parameter
	 * @param pUser User to create
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet createUser( final WDObjet unused, final WDObjet iProperty, WDGPWUtilisateur pUser )
	throws GpwException
	{
		try
		{
			return invokeCallback( lookupStrings[2], GpwConstants.CONTEXT_CALLBACK );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Logs a user off.</p>
	 * @throws GpwException on error
	 */
	public static void logout()
	throws GpwException
	{
		try
		{
			invokeDefault( lookupStrings[30] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Returns the list of users.</p>
	 * @param unused unused
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getUserList( final WDObjet unused )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[1] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the login status.</p>
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getLoginStatus()
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[8] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the value of a property.</p>
	 * @param iProperty Property to get.
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getPropertyValue( final WDObjet iProperty	)
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[5] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the user name.</p>
	 * @param unused unused
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getUserName(final WDObjet unused )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[3] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Updates the properties of a user.</p>
	 * @param unused  unused
	 * @param iUser User to update.
	 * @param iProperties Properties to update.
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet updateUser( final WDObjet unused, final WDObjet iUser, final WDObjet iProperties )
	throws GpwException
	{
		try
		{
			return invokeCallback( lookupStrings[29], GpwConstants.CONTEXT_CALLBACK );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Checks whether the GPW server is online.</p>
	 * @param unused unused
	 * @param autoProtocol Check mode; 0 selects it from the application and debug settings
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet checkOnline( final WDObjet unused, int autoProtocol )
	throws GpwException
	{
		try
		{
			if ( autoProtocol == 0 )
				autoProtocol = ( ApplicationRuntime.getInstance().isAppMode() || ApplicationProperties.getBoolean( AppOption.DEBUG, lookupStrings[24], false ) )? GpwConstants.CHECK_MODE_DEBUG : GpwConstants.CHECK_MODE_STANDARD;
			return invokeCallback( lookupStrings[23], GpwConstants.CONTEXT_CALLBACK, new WDEntier4( autoProtocol ) );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Deletes a user.</p>
	 * @param unused unused
	 * @param iUser User to delete
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet deleteUser( final WDObjet unused, final WDGPWUtilisateur iUser )
	throws GpwException
	{
		try
		{
			return invokeCallback( lookupStrings[14], GpwConstants.CONTEXT_CALLBACK );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the rights of the signed-in user.</p>
	 * @param unused unused
	 * @param sFile parameter
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getUserRights( final WDObjet unused, final WDObjet sFile )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[6] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Saves a user.</p>
	 * @param unused unused
	 * @param iUser User to save.
	 * @param iPassword Password of the user.
	 * @param iProperties Information to save.
	 * @param pUser User
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet saveUser( final WDObjet unused, final WDObjet iUser, final WDObjet iPassword, final WDObjet iProperties, WDGPWUtilisateur pUser )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[9] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the email address of a user.</p>
	 * @param unused unused
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getUserEmail( final WDObjet unused )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[0] );
		}
		finally
		{
			checkError();
		}
	}
	
	public static WDObjet getAccountStatus( final WDObjet unused, final WDObjet sUserName	)
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[28] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets the list of OAuth parameters.</p>
	 * @return A list of WDGPWOAuthParametres
	 * @throws GpwException on error
	 */
	public static List<WDGPWOAuthParametres> getOAuthParameters() 
	throws GpwException
	{
	   final List<WDGPWOAuthParametres> result = new LinkedList<WDGPWOAuthParametres>();
	   int totalEntries = invokeDefault( lookupStrings[21] ).getInt();
	   
	   checkError();
		
		// Gets one record per entry, each split into five fields
		for (int i=1;i<=totalEntries;i++)
		{
		   String record = invokeDefault( lookupStrings[22] ).getString();
		   
		   checkError();
		   String[] fields = StringUtils.splitFields( record );
		   if ( fields!= null && fields.length>= 5 )
		   {		   
		   result.add( new WDGPWOAuthParametres( ValueConverter.parseLong( fields[0] ), ValueConverter.parseInt( fields[1] ), fields[2], fields[3], fields[4] ) );
		   }
		}
		return result;
	}
	
	/**
	 * <p>Retrieves information about a user.</p>
	 * @param unused unused
	 * @return The result of the GPW procedure
	 * @throws GpwException on error
	 */
	public static WDObjet getUserProfile( final WDGPWUtilisateur unused )
	throws GpwException
	{
		try
		{
			return invokeDefault( lookupStrings[16] );
		}
		finally
		{
			checkError();
		}
	}
	
	/**
	 * <p>Gets managed parameters for current session.</p>
	 */
	public static WDObjet getSettings()
	   throws GpwException
	{
	   try
	   {
	      return invokeDefault( lookupStrings[10] );
	   }
	   finally
	   {
	      checkError();
	   }
	}
	
	/* ======== Private methods ======================================================== */

	/**
	 * <p>Invokes a GPW callback.</p>
	 * @param sName Name of the callback
	 * @param contexte Execution context of the callback
	 * @param parametres Parameters of the callback
	 * @return Result of the callback
	 * @throws GpwException on error
	 */
	static WDObjet invokeCallback( final String sName, int contexte, final WDObjet ... parametres )
	   throws GpwException
	{
		GpwSession.init();
		if ( collection == null )
		{
			final WDProjet projet = GpwSession.getCurrentProjet();
			if ( projet!= null )
			{
				collection = projet.getCollectionByName( lookupStrings[13] );
			}
		}
		final String sIdentifier = ValueConverter.toIdentifier( sName, lookupStrings[11] );
		final WDCallback refcallback = collection!= null ? WDCallback.forceAsync( collection, sIdentifier, parametres.length ) : null;
		if ( refcallback!= null )
			return refcallback.execute( contexte, parametres );
		throw new GpwException( LocalizedMessages.getMessage( lookupStrings[12], new String[0] ) );
	}
	
	/**
	 * <p>Invokes a callback with the default context.</p>
	 * @param sName Name of the callback to invoke
	 * @param parametres Parameters for the callback
	 * @return Result of the callback
	 * @throws GpwException on error
	 */
	static WDObjet invokeDefault( final String sName, final WDObjet ... parametres )
	   throws GpwException
	{
		return invokeCallback( sName, GpwConstants.CONTEXT_DEFAULT, parametres );
	}
	
	/**
	 * <p>Reads the GPW error state and throws it if set.</p>
	 * @throws GpwException on GPW error
	 */
	private static void checkError()
	   throws GpwException
	{
		// Récupère le code d'erreur et le message éventuels
		final int iErrorCode = invokeDefault( lookupStrings[20] ).getInt();
		final String strError = invokeDefault( lookupStrings[19] ).getString();
		if ( iErrorCode != 0 || !StringUtils.isEmpty( strError ) )
		{
			throw new GpwException( iErrorCode, strError );
		}
	}
	private static String decodeChars( char[] data )
	   {
	      final int length = data.length;
	   
	      for (int i=0;i<length;i++)
	         data[i] = (char)(data[i] ^ (i%5 == 0 ? 71 :  (i%5 == 1 ? 43 : (i%5 == 2 ? 44 :  (i%5 == 3 ? 87 : 16)))));
	      return new String(data).intern();
	   }
	// Prepares the encoded text before it is decoded by decodeChars
	private static char[] toChars( String data )
	   {
	      char[] chars = data.toCharArray();
	      if ( chars.length == 1 )
	         chars[0] ^= 0x10;
	      return chars;
	   }
}
