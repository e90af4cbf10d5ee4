/*
 * Base class for application threads that records the creating ManagedThread as parent and starts
 * at normal priority. run calls the subclass's doRun, sends any exception other than ThreadDeath
 * to the error manager, then calls onTerminate and always onCleanup and reset. onTerminate leaves
 * every semaphore registered with addEntry and tells each listener the thread ended. Equality and
 * hashing use only the thread name.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

public abstract class ManagedThread extends Thread implements WDThread {
	protected ContextRegistry context;	
	protected ThreadRegistry registry = null;
	private  ManagedThread parent = null;
	/**
	 * Holds CountingSemaphore instances added by addEntry; onTerminate releases them in reverse
	 * order of addition.
	 */
	protected LinkedList entries = null;
	
	protected List<HtmlCallback> listeners = null;
	

	public ManagedThread(String title,Runnable run) {
		super(run);
		setName(title);		
		Thread currentThread = Thread.currentThread();
		if(currentThread instanceof ManagedThread)
		{
			parent = (ManagedThread) currentThread;
		}
		setPriorityLevel(1);
		final ApplicationRuntime runtime = ApplicationRuntime.getInstance();
		runtime.onThreadCreated();
	}

	protected abstract void doRun() throws InvocationTargetException;
	
	@Override
	public void run() { 		
		try{
			doRun();
		}catch (Throwable e) {
			if (!(e instanceof ThreadDeath)) {
				WDErreurManager.handleException(e);
			}
		}finally{
			// The nested finally makes onCleanup and reset run even if onTerminate or a listener
			// throws.
			try{
				onTerminate();
			}finally{
				onCleanup();
				parent = null;
				reset();
			}
		}
	}
	
	protected void onCleanup() {
	}
	
	protected void onTerminate() {
		if(entries!=null)
		{
			CountingSemaphore semaphore;
			// Each semaphore is left with a count of 1, once per time it was added.
			while(entries.size()>0)
			{
				semaphore=(CountingSemaphore) entries.removeLast();
				semaphore.leave(1);
			}
		}    			
		List<HtmlCallback> listeners = this.listeners;
		if(listeners!=null){
			// Listeners are notified only after all semaphores have been released.
			for (HtmlCallback listener : listeners) {
				listener.onThreadFinished();
			}	
		}
	}

	@Override
	public final void addListener(HtmlCallback listener){
		if(listeners==null){
			listeners = new LinkedList<HtmlCallback>();
		}
		listeners.add(listener);
	}
	
	@Override
	public final WDThread getParent() {
		return parent;
	}

	// 0, 1 and 2 map to minimum, normal and maximum priority; other values are clamped
	public void setPriorityLevel(int niveau) {
		int priority = MAX_PRIORITY;
		switch(niveau){
			case 0:priority=MIN_PRIORITY;break;
			case 1:priority=NORM_PRIORITY;break;
			case 2:priority=MAX_PRIORITY;break;
			default :
				// Example: level 7 stays 7, level -3 becomes MIN_PRIORITY (1), level 20 becomes
				// MAX_PRIORITY (10).
				priority = Math.min(MAX_PRIORITY, niveau);
				priority = Math.max(MIN_PRIORITY, priority);
				break;				
		}
		setPriority(priority);
	}
	
	public void addEntry(CountingSemaphore semaphore)
	{
		if(entries==null)entries=new LinkedList();
		entries.add(semaphore);	
	}

	@Override
	public boolean equals(Object obj)
	{
		// Two threads with the same name are equal; hashCode also uses only the name, keeping the
		// two consistent.
		boolean bEgal = obj instanceof ManagedThread;
		if (bEgal)
		{
			bEgal = ((ManagedThread) obj).getName().equals(getName());
		}
		return bEgal;
	}
	
	
	
	
	public String getTitle()
	{
	    String titre = getName();
	    return titre;
	}

	

	/**
	 * Drops the registry, parent, contexts, semaphore list and listeners; run calls it last, so a
	 * finished thread keeps none of them.
	 */
	public synchronized void reset() {
		registry = null;
		final ManagedThread parent = this.parent;
		if(parent!=null)
		{
			this.parent=null;
		}		
		if(context!=null){
			context.releaseContexts(); context=null;
		}
		if(entries!=null){
			entries.clear(); entries=null;
		}
		if(listeners!=null){
			listeners.clear(); listeners=null;
		}		
	}	
	
	@Override
	public final ContextRegistry getContext() {
		if(context==null) context = new ContextRegistry();
		return context;
	}	
	
	public void setRegistry(ThreadRegistry registre)
	{
		registry = registre;
	}
	
	public void removeEntry(CountingSemaphore entree)
	{
		if(entries!=null)entries.remove(entree);
	}
	
	public boolean containsEntry(CountingSemaphore entree)
	{
		return entries!=null && entries.contains(entree);
	}

	
	/**
	 * Reverses setPriorityLevel for 0, 1 and 2; other priorities come back raw. Example:
	 * setPriorityLevel(5) gives NORM_PRIORITY, so getLevel returns 1, not 5.
	 */
	public int getLevel()
	{
		int nLevel;
		switch(getPriority())
		{
		case MIN_PRIORITY: nLevel=0;break;
		case NORM_PRIORITY: nLevel=1;break;
		case MAX_PRIORITY: nLevel=2;break;
		default : nLevel=getPriority();
		}
		return nLevel;
	}
	
	@Override
	public final ThreadRegistry getRegistry()
	{
		return registry;
	}
	
    @Override
    public int hashCode()
    {
        return getName().hashCode();
    }
    
    /**
     * Runs Thread.run, which executes the Runnable given to the constructor, bypassing the error
     * handling and cleanup in run.
     */
    protected final void runDirect(){
    	super.run();
    }
    
}
