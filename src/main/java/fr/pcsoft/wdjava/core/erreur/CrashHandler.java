package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.FocusError;
import fr.pcsoft.wdjava.core.exception.UIComponentError;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportBuilder;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;

import java.io.FileOutputStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler
	{
	/**
	 * Instance
	 */
	private static CrashHandler					instance				= null;
	/**
	 * Handler par défaut (s'il existe)
	 */
	private Thread.UncaughtExceptionHandler	defaultHandler	= null;

	/**
	 * Constructeur de la classe
	 */
	private CrashHandler()
		{
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

	/**
	 * Installation du handler
	 */
	public static final void install()
		{
		AssertChecks.assertNull( instance, encodedStrings[2] );
		if( instance == null )
			{
			instance = new CrashHandler();
			Thread.setDefaultUncaughtExceptionHandler( instance );
			}
		}

	/**
	 * Traitement d'une exception non interceptée
	 */
	public final void handleException( Throwable ex, Thread thread )
		{
		// On conserve l'instance de l'application
		ApplicationRuntime applicationRuntime = ApplicationRuntime.getInstance();

		ApplicationRuntime.getInstance().markCrashed();
		Throwable cause = ex.getCause();
		Throwable throwable = ex;
		// On remonte jusqu'à la cause première
		while( cause != null && cause != throwable )
			{
			throwable = cause;
			cause = throwable.getCause();
			}

		// Si aucun thread n'est donné, on prend le thread courant
		if( thread == null )
			{
			thread = Thread.currentThread();
			}

		try
			{
			///////////////////////////////////////////////////////////////////////////////////////////////////
			// On n'intercepte pas les erreurs de focus

			// Si l'erreur vient d'un problème de focus
			if( throwable instanceof UIComponentError || throwable instanceof FocusError )
				{
				return;// On ne l'intercepte pas
				}

			///////////////////////////////////////////////////////////////////////////////////////////////////
			// On envoie la télémétrie si on a activé la télémétrie d'erreur
			if( throwable instanceof WDException && WDTelemetrie.getInstance().isErrorTelemetryEnabled() )
				{
				WDException wdException = (WDException)throwable;
				try
					{
					WDTelemetrie.getInstance().sendError( wdException.getCode(),
							wdException.getMessage(),
							wdException.getSystemMessage(),
							wdException.getWLStackTrace(),
							WDErreurManager.formatStackTrace( wdException.getStackTrace() ),
							"",
							wdException.getWLProcessName(),
							"",
							0,
							0 );
					}
				catch( WDJNIException e1 )
					{
					AssertChecks.logError( encodedStrings[1], e1 );
					}
				}

			///////////////////////////////////////////////////////////////////////////////////////////////////
			// On récupère le rapport d'erreur
			final ErrorReportJson errorReport = new ErrorReportBuilder().setTimestamp( System.currentTimeMillis() ).addApplicationInfo()
					.addSystemInfo().addDeviceInfo().addScreenshot().setThrowable( throwable ).setThread( thread ).build();

			///////////////////////////////////////////////////////////////////////////////////////////////////
			// On envoie le rapport d'erreur complet sur le logcat
			String calltrace = errorReport.toString();
			if( DeviceUtils.getPlatform() == PlatformType.ANDROID )
				{
				DeviceUtils.logErrorRaw( calltrace );
				}

			///////////////////////////////////////////////////////////////////////////////////////////////////
			// On essaie de sauvegarder toutes les données de l'exception dans un fichier crash
			String crashFilename = applicationRuntime.getAppName();
			if( StringUtils.isEmpty( crashFilename ) )
				{
				// Sans nom de fichier, on affiche le rapport à l'utilisateur
				MsgBoxManager.getInstance().reportError( errorReport );
				}
			else
				{
				try
					{
					// On créé le fichier crash
					FileOutputStream fos = new FileOutputStream( FileUtils.resolvePath( crashFilename ) );
					fos.write( ValueConverter.toBytes( calltrace ) );
					fos.close();
					}
				catch( Exception e1 )
					{
					AssertChecks.logError( encodedStrings[0], e1 );
					}
				applicationRuntime.terminate( false );
				}
			}
		catch( Throwable e )// Problème lors de l'exécution de la procédure d'exception
			{
			// Si on a un handler par défaut on le traite d'abord pour qu'il puisse faire les traitement par défaut
			if( this.defaultHandler != null )
				{
				this.defaultHandler.uncaughtException( thread, e );
				}
			else
				{
				// Sinon on affiche l'exception dans la sortie standard
				e.printStackTrace();
				}
			}
		}

	/**
	 * Méthode appelée en cas de plantage
	 */
	@Override
	public void uncaughtException( Thread thread, Throwable ex )
		{
		handleException( ex, thread );
		}

	/**
	 * Retourne l'instance du gestionnaire d'interruption.
	 */
	public static final CrashHandler getInstance()
		{
		return instance;
		}

	private static String decode( char[] chars )
		{
		for( int i = 0; i < chars.length; i++ )
			{
			int key;
			switch( i % 5 )
				{
				case 0:
					key = 18;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 63;
					break;
				}
			chars[i] = (char)( chars[i] ^ key );
			}
		return new String( chars ).intern();
		}

	private static char[] toChars( String value )
		{
		char[] chars = value.toCharArray();
		if( chars.length == 1 )
			{
			chars[0] ^= 0x3f;
			}
		return chars;
		}

	/**
	 * Table des chaines encodées
	 */
	private static final String[] encodedStrings = { decode( toChars( "" ) ),
			decode( toChars( "" ) ), decode( toChars( "" ) ) };
	}
