package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.ChampFilsContainer;
import fr.pcsoft.wdjava.ui.UIElement;

import java.lang.reflect.Method;

/**
 * Manages the local session for GPW.
 */
public class GpwSession
   implements GpwConstants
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
         decodeChars( toChars( "" ) )
   };
   
	/* ======== Fields ================================================================= */
	/** Flag indicating if the session is initialized or not */
	private static boolean initialized = false;
	/** Whether or not GPW is active */
   private static boolean gpwActive = false;
    
   /**
    * <p>Initializes the session.</p>
    * @throws GpwException If the session could not be initialized
    */
   public static void init() 
      throws GpwException
   {
    	if (!initialized && isEnabled())
    	{
    		final Class<WDProjet> clsProjet = findProjetClass();
    		if ( clsProjet!= null )
    		{
    			// Load the GPW sub-project
    			if ( ApplicationRuntime.getInstance().loadSubProject( clsProjet ) )
    			{
    				if ( isServerMode() )
    				{
    					final WDCollProc gpwCollection = ApplicationRuntime.getInstance().getMainProject().getCollectionByName( lookupStrings[22] );
    					if ( gpwCollection!= null )
    						try
    						{
    						   final Method m = gpwCollection.getClass().getMethod( lookupStrings[8] );
    						   // Force accessibility before invoking the static method of the procedure collection class
    						   m.setAccessible( true );
    						   m.invoke( null );
    						}
    						catch ( Exception e )
    						{
    							e.printStackTrace();
    						}
    				}
    				initialized = true;
    				
    				// Read the GPW settings
    				final ApplicationRuntime runtime = ApplicationRuntime.getInstance();
    				String gpwServer            = ApplicationProperties.getString( AppOption.GPW, lookupStrings[21], EMPTY_TEXT );
    				String gpwUsername          = ApplicationProperties.getString( AppOption.GPW, lookupStrings[19], EMPTY_TEXT );
    				String gpwPassword          = WDContexte.compact( ApplicationProperties.getString( AppOption.GPW, lookupStrings[17], EMPTY_TEXT ) );
    				String gpwHost              = ApplicationProperties.getString( AppOption.GPW, lookupStrings[12], EMPTY_TEXT );
    				if ( runtime.isAppMode() || ApplicationProperties.getBoolean( AppOption.DEBUG, lookupStrings[16], false ) )
    					gpwHost += lookupStrings[9];
    				  
    				boolean gpwForceSSL          = ApplicationProperties.getBoolean( AppOption.GPW, lookupStrings[20], true );
    				int     gpwMaxReconnect      = ApplicationProperties.getInt( AppOption.GPW, lookupStrings[18], 1 );
    				int     gpwForceAuth         = ApplicationProperties.getInt( AppOption.GPW, lookupStrings[15], 0 );
    				boolean gpwOAuthUnified      = ApplicationProperties.getBoolean( AppOption.GPW, lookupStrings[27], false );
    						 
    				// Initialize workspace
    				GpwService.invokeDefault( lookupStrings[23],
    				      new WDObjet[]
            { 
            }
    				);
    				
    				gpwActive = ApplicationProperties.getBoolean( AppOption.GPW, lookupStrings[13], false );
    				
    				// Initializing Live Update
    				if( ApplicationProperties.getBoolean( AppOption.LIVE_UPDATE, lookupStrings[24], false ))
    				{
    					int iLiveBehaviour = ApplicationProperties.getInt( AppOption.LIVE_UPDATE, lookupStrings[25], 0 );
    					boolean bLiveLogs = ApplicationProperties.getBoolean( AppOption.LIVE_UPDATE, lookupStrings[26], false );
    					boolean bLiveReportOnly = ApplicationProperties.getBoolean( AppOption.LIVE_UPDATE, lookupStrings[11], false );
    					boolean bLiveDisplayStop = ApplicationProperties.getBoolean( AppOption.LIVE_UPDATE, lookupStrings[10], false );
    					GpwService.invokeDefault( lookupStrings[28], new WDObjet[]{ } );
    				}
    			}
    		}
    	}
		
    	if ( !initialized )
	   {
		   throw new GpwException( LocalizedMessages.getMessage( lookupStrings[14], new String[0] ) );
	   }
   }
   
	/**
	 * <p>
	 * Verifies that a given project may be used with the current GPW session.
	 * </p>
	 * @param listener Context listener to verify
	 * @throws GpwException If the project is refused, a GpwException is thrown.
	 */
	public static void verifyProjet( final HFContextListener listener ) 
	   throws GpwException
	{
		// Validate GPW status
		if ( !isGpwActive() )
			return ;

		// If project is the same, then nothing to do
		if ( listener.getProjet()!= GpwSession.getCurrentProjet() )
		{
		   final String sFichier = listener.getName();
			if ( !GpwService.getVersionInfo( new WDChaine( sFichier ), new WDChaine() ).getBoolean() )
				throw new GpwException( LocalizedMessages.getMessage( lookupStrings[7], sFichier ) );
		}
	}
	
	/**
	 * <p>Apply the GPW limitations on the current UI control.</p>
	 * @param element UI control to process
	 */
	public static void applyGpwStates( final UIElement element )
	{
		// Validate GPW status
		if ( !isEnabled() )
			return;
		
		// Nothing to do for the GPW project itself
		if ( ((HFContextListener)element).getProjet() == getCurrentProjet() )
			return;
		  
		try
		{
		   // Validate parameter type
		   AssertChecks.assertNotInstance(element, ChampFilsContainer.class, lookupStrings[0]);
		   
		   // Each line holds a child name and its state separated by a tab
			WDChaine retUserName = new WDChaine();
			String res = GpwService.getAccountStatus( new WDChaine( element.getName() ) , retUserName ).getString();
			while ( !StringUtils.isEmpty( res ) )
			{
				int i = res.indexOf( "\t" );
				if ( ( i > 0 ) && ( i < res.length() - 1 ) )
				{
				   final String sChampName = res.substring( 0, i );
				   final int iAllow = ValueConverter.parseInt( res.substring( i + 1 ) );
				   final UIElement champ = ((ChampFilsContainer)element).getFilsDirect( sChampName );
				   AssertChecks.assertNotNull( champ, lookupStrings[2]);
					if ( champ!= null )
					{
						champ.setGPWState( iAllow );
					}
				}
				res = GpwService.getAccountStatus( retUserName, retUserName ).getString();
			}
	
		}
		catch ( GpwException e )
		{
			WDErreurManager.showError( 
			      new String[] 
   			   {
			      LocalizedMessages.getMessage( lookupStrings[1], new String[0] ),
			      e.getMessage()
            }
			);
		}
	}
	
	/* ======== Private methods ======================================================== */
	
	private static Class<WDProjet> findProjetClass()
	{
		try
		{
			return (Class<WDProjet>)Class.forName( lookupStrings[4] );
		}
		catch( ClassNotFoundException e )
		{
			try 
      	{
				return (Class<WDProjet>)Class.forName( lookupStrings[6] );
      	}
      	catch ( ClassNotFoundException e1 )
      	{
               AssertChecks.logError( lookupStrings[5], e);  
     	}
		}
		return null;
	}

	/* ======== Getters and setters ====================================================== */
	/**
	 * <p>Indicates if current application is used as GPW server.</p>
	 * @return True if current application is the GPW server
	 */
	public static boolean isServerMode()
	{
		int gpwMode = ApplicationProperties.getInt( AppOption.GPW, lookupStrings[3], MODE_DEFAULT );
      return gpwMode == MODE_CLIENT_SERVER || gpwMode == MODE_SERVER;
	}
	/**
	 * <p>
	 * Indicates if current application is used as GPW client.
	 * </p>
	 * 
	 * @return True if current application is a GPW client
	 */
   public static boolean isClientMode()
   {
      int gpwMode = ApplicationProperties.getInt( AppOption.GPW, lookupStrings[3], MODE_DEFAULT );
      return gpwMode == MODE_CLIENT_SERVER || gpwMode == MODE_CLIENT;
   }
   
	/**
	 * <p>Indicates if GPW should be used in the application.</p>
	 * @return True if application should use GPW
	 */
	public static boolean isEnabled()
	{
	   return ApplicationProperties.getInt( AppOption.GPW, lookupStrings[3], MODE_DISABLED ) != MODE_DISABLED ;
	}
	
	/**
	 * <p>Indicates if GPW is currently active.</p>
	 */
	public static boolean isGpwActive()
	{
	   return gpwActive;
	}
	
	/**
	 * <p>Gets the current GPW project.</p>
	 * @return The current GPW project
	 */
	public static WDProjet getCurrentProjet()
	{
		return ApplicationRuntime.getInstance().getProject( findProjetClass() );
	}
	private static String decodeChars( char[] data )
	   {
	      final int length = data.length;
	   
	      for (int i=0;i<length;i++)
	         data[i] = (char)(data[i] ^ (i%5 == 0 ? 122 :  (i%5 == 1 ? 79 : (i%5 == 2 ? 123 :  (i%5 == 3 ? 115 : 15)))));
	      return new String(data).intern();
	   }
	// Prepares the encoded text before it is decoded by decodeChars
	private static char[] toChars( String data )
	   {
	      char[] chars = data.toCharArray();
	      if ( chars.length == 1 )
	         chars[0] ^= 0xf;
	      return chars;
	   }
}
