package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Message;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

/**
 * Opération dont le résultat ou l'exception est transmis par un Handler.
 * <br>
 * Permet de :
 * <ul>
 *  <li>conserver l'exception levée par le traitement</li>
 *  <li>afficher un Toast avec un message pendant l'exécution</li>
 *  <li>démarrer le traitement avec un délai.</li>
 * </ul>
 *
 */
abstract public class AsyncOperation<T>
{
	/** Indicateur : une erreur est levée si l'opération n'est pas terminée à la fin de execute() */
	static public final int FLAG_REQUIRE_CONNECTION = 2;

	/** Indicateur : un Toast est affiché pendant l'exécution */
	static public final int FLAG_UI_THREAD = 1;

	private static final String[] messages = {
		/* 000 */ STRINGDEC(STR("")),
		
		/* 001 */ STRINGDEC(STR("")),
	};

	private final boolean mainThread ;

	private int requestCode = -1 ;
	private boolean finished = false ;
	private Exception exception = null ;
	private T result = null ;
	private Handler handler = null ;
	private boolean running = false ;
	private WDCallback callback = null ;
	private int delayMillis = 0 ;
	private int flags = 0 ;
	private String message = "";

	public AsyncOperation()
	{
		super();
		mainThread = UiThreadDispatcher.isMainThread();
	}

	protected abstract void work();

	final public boolean isRunning()
	{
		return running;
	}

	public final WDCallback getCallback()
	{
		AssertChecks.assertTrue( running, messages[ 1] ) ;
		return callback;
	}

	public void dispatchResult()
	{
		if( !isFinished() )
		{
			if( running )
			{
				if( exception instanceof  WDException )
				{
					WDErreurManager.handleException(( WDException )exception ) ;
				}
				setFinished() ;
			}
			else
			{
				setFinished() ;
				Message.obtain( handler != null ? handler : HandlerProvider.getHandler(), requestCode )
						.sendToTarget() ;
			}
		}
	}

	final public void execute() throws Exception
	{
		scheduleDelay();

		try
		{
			work();
			if( !finished )
			{
				int reqCode = requestCode = HandlerProvider.nextRequestCode();

				// Un toast est-il requis ?
				boolean needToast = (flags & FLAG_UI_THREAD ) == FLAG_UI_THREAD
						&& mainThread
						&& !UiThreadUtils.isDisabledByDefault()
						&& !ApplicationRuntime.getInstance().isSingleInstance() ;

				if( needToast )
				{
					if( StringUtils.isEmpty( message ))
					{
						// Message par défaut

						String res = ApplicationRuntime.getInstance().consumePendingName() ;
						message = res != null ? res : "" ;
					}

					ToastManager.getOrCreateToast().show( message ) ;
				}

				if( !finished )
				{
					HandlerProvider.sendMessageDelayed( delayMillis, reqCode, 3, null) ;
				}

				if( needToast )
				{
					// Annule l'affichage du message

					ToastManager.getOrCreateToast().hide();
				}
			}
		}
		catch(Exception e)
		{
			setException( e ) ;
		}

		try
		{
			if(exception != null )
			{
				throw exception ;
			}

			if(!finished && ( flags & 2 ) == FLAG_REQUIRE_CONNECTION )
			{
				throw new ErrorCodeException( LocalizedMessages.getMessage( messages[ 0],new String[]{} ), 100000 );
			}
		}
		finally
		{
			if( !finished )
			{
				setFinished() ;
			}
		}
	}

	protected Exception getException()
	{
		return exception;
	}

	protected void scheduleDelay()
	{
		if( !mainThread )
		{
			// Récupère une instance de handler.

			handler = HandlerProvider.getHandler();
		}

		if( running && delayMillis > 0 )
		{
			( handler != null ? handler : UiThreadDispatcher.getUiHandler()).postDelayed( new DelayedTask(this), delayMillis );
		}
	}

	public void postResult( final T result )
	{
		setResult( result );
		( handler != null ? handler : UiThreadDispatcher.getUiHandler()).post( new OwnerRunnable( this )) ;
	}

	protected final void setResult( T result )
	{
		this.result = result;
	}

	public final void start2()
	{
		running = true;
		scheduleDelay();

		work() ;
	}

	/**
	 * Positionne le délai utilisé lorsque l'opération est démarrée par start2().
	 *
	 * @param delay
	 * 		délai en millisecondes ; une valeur négative est ramenée à 0.
	 */
	public final void setDelay( int delay )
	{
		this.delayMillis = Math.max( 0, delay);
	}


	protected void setFinished()
	{
		finished = true ;
	}

	public final T getResult()
	{
		return result;
	}

	public boolean isFinished()
	{
		return finished;
	}


	/**
	 * Décrit des indicateurs multiples permettant de décrire le comportement attendu de l'action
	 *
	 * @param flags Un masque d'indicateurs parmi :
	 * <ul>
	 *  <li>FLAG_UI_THREAD un Toast est affiché pendant l'exécution</li>
	 *  <li>FLAG_REQUIRE_CONNECTION une erreur est levée si l'opération n'est pas terminée</li>
	 * </ul>
	 */
	public final void setFlags( int flags )
	{
		this.flags = flags ;
	}

	/**
	 * Positionne le message affiché par le Toast pendant l'exécution de l'opération
	 * @param pMessage le message à afficher
	 */
	public final void setMessage( String pMessage )
	{
		message = pMessage ;
	}

	public final void setCallback( WDCallback pCallback)
	{
		callback = pCallback;
		start2() ;
	}

	public final void postException(final Exception e)
	{
		setException( e ) ;

		( handler != null ? handler : UiThreadDispatcher.getUiHandler() ).post( new OwnerTaskRunnable( this) ) ;
	}

	protected void setException( Exception e )
	{
		exception = e;
	}

	public boolean hasException()
	{
		return exception != null ;
	}

	private static char[] STR( String s )
	{
		char[] chars = s.toCharArray() ;
		if( chars.length == 1) chars[0] ^= 0x6b ;

		return  chars ;
	}

	private static String STRINGDEC( char[] chars )
	{
		final int l = chars.length ;
		for( int i = 0 ; i < l ; i++)
		{
			chars[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 	107: 26) : 4) : 127) : 82);
		}
		return new String( chars ).intern() ;
	}

	/** Délai au bout duquel l'opération démarrée par {@link #start2()} transmet son état. @see #setDelay(int) */
	public final void setTimeout( int delay )
	{
		setDelay( delay );
	}

	/** @see #start2() */
	public final void executeAsync()
	{
		start2();
	}

	/** @see #setCallback(WDCallback) */
	public final void executeAsync( WDCallback pCallback )
	{
		setCallback( pCallback );
	}
}
