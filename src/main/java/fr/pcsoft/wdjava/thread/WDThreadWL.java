/*
 * Thread that calls a callback with fixed parameters repeatCount times, sleeping delayMs between
 * calls. attachListener runs the thread as a foreground service when no registry is set and a
 * service exists, and marks it running. onTerminate stops that service when ThreadManager reports
 * no active threads. onCleanup unregisters the thread from ThreadManager, and reset releases the
 * callback.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.service.ForegroundService;
import fr.pcsoft.wdjava.notification.NotificationObserver;

import java.lang.reflect.InvocationTargetException;

public final class WDThreadWL extends ManagedThread {
	/**
	 * Message keys for attachListener errors: index 2 is always the first argument, index 0 or 1
	 * the second.
	 */
	private static final String[] messages = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))		
	};

	private WDObjet[] parameters = null;
	protected int repeatCount = 1;
	private long delayMs = 0;
	private boolean suspended = false;
	private final Object lock = new Object();
	private boolean running = false;
	
	private WDCallback callback;

	@Override
	protected void doRun() throws InvocationTargetException {
		// A repeatCount of 0 runs the callback no times.
		for(int i=1;i<=repeatCount;i++)
		{
			if(i>1)
			{
				if(delayMs>0)
				{
					// An interrupt during the pause is ignored and the next call still happens.
					try{
						Thread.sleep(delayMs);
					}catch (InterruptedException e) {
					}
				}
			}
			callback.execute(parameters);
			// endless repetition: restart the counter instead of overflowing
			if(i==Integer.MAX_VALUE)
			{
				i=1;				
			}
		}
	}
	
	@Override
	public synchronized void reset() {
			super.reset();
			// The callback is released but the field is kept, so getCallback still returns it.
			if(callback!=null)
			{
				callback.release();					
			}
			parameters = null;
	}
	public final void setRepeatCount(int compte) {
		repeatCount = compte;
	}
	
	public final void attachListener(NotificationObserver listener) throws ErrorCodeException
	{	
		// Refused when the thread is already registered with a registry.
		if(registry!=null){
			throw new ErrorCodeException(
					LocalizedMessages.getMessage(messages[2], new String[0]),
					LocalizedMessages.getMessage(messages[0], new String[0]));
		}
		final ForegroundService service = ApplicationRuntime.getInstance().getService(false);
		if(service==null)
		{
			throw new ErrorCodeException(
					LocalizedMessages.getMessage(messages[2], new String[0]),
					LocalizedMessages.getMessage(messages[1], new String[0]));	
		}		
		
		// Set only after a service is found, so onTerminate stops a foreground service only for
		// threads that reached this point.
		running = true;
		service.startForeground(listener);
	}
	public WDThreadWL(String title, WDCallback cb, WDObjet[] params, int rep, long delai) {
		super(title,null);
		callback = cb;
		parameters = params;
		// Math.abs leaves Integer.MIN_VALUE negative, so such a count runs the callback no times.
		this.repeatCount = Math.abs(rep);
		delayMs = Math.abs(delai);
		WDParametre.traiterParametreTraitementNonBloquant(parameters);
	}
	
	@Override
	protected void onCleanup() {
		super.onCleanup();
		ThreadManager.unregisterThread(this);
	}

	// XOR-decodes an obfuscated string with a rotating five-character key
	private static String decodeString(char []source)
	{
		for(int i=0,p=source.length;p>i;i++)
			source[i]^=(char)("nx^{T").codePointAt(i%5);
		
		return new String(source).intern();
	}
	
	private static char[] toXorChars(String s)
	{
		char [] src = s.toCharArray();
    	if (src.length==1) src[0]^=(char)(src.length-1+'T');    	
		return src;
	}
	@Override
	public WDObjet getResult() {
		return null;
	}

	public final Object getLock() {
		return lock;
	}

	public final boolean isRunning() {
		return running;
	}

	public synchronized void suspendThread() {
		// The flag makes repeated calls suspend or resume the thread only once per change;
		// getSuspendState reports it as 1 or 0.
		if (isAlive() && !suspended) {
			suspended=true; 
			suspend();
		}
	}

	public synchronized void resumeThread() {
		if (suspended) {
			suspended=false;
			resume();
		}
	}
	
	@Override
    public synchronized void startThread() {
        start();
    }
	
	@Override
	protected void onTerminate() {
		super.onTerminate();
		// Threads never attached to a foreground service skip the service shutdown.
		if(!running)return;
		running = false;
		// The service is stopped only after the last active thread ends.
		if(ThreadManager.hasActiveThreads())return;

		final ApplicationRuntime runtime = ApplicationRuntime.getInstance();
		final ForegroundService service = runtime.getService(false);
		if(service!=null)
		{
			service.stopForeground();
		}
		
		runtime.handleError((WDException)null);
	}

	/**
	 * Evénement de l'application : à la fin de l'application, le thread est interrompu et réveillé s'il attend.
	 */
	public void notifyEvent(int pnEvent) {
		// The interrupt and notifyAll wake a thread sleeping between calls or waiting on getLock.
		if (pnEvent == ThreadManager.EVENT_APPLICATION_END) {
			interrupt();
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	public synchronized int getSuspendState() {
		return suspended?1:0;
	}

	public WDCallback getCallback() {
		return callback;
	}
	
	
	@Override
	public boolean tryEnqueue(int milliseconds)
	{
		// On success the thread is unregistered from ThreadManager.
		final WDContexte context = this.getContext().getOrCreate(WDContexte.class);
		if(context.enqueue(milliseconds, this)){
			ThreadManager.unregisterThread(this);			
			return true;
		}
		return false;		
	}	

}
