/*
 * Event-style signal with automatic or manual reset. In automatic mode one signal releases at most
 * one waiter or one later await; in manual mode it stays set and releases all waiters. signal with
 * command 1 clears, command 2 pulses, and any other value sets.
 */
package fr.pcsoft.wdjava.thread;

public class ThreadSignal
{
	private boolean signaled = false;
	private boolean autoReset = true;
	private int waiters = 0;

	public ThreadSignal(boolean automatic,boolean enabled)
	{
		signaled = enabled;
		autoReset = automatic;
	}
	
	public synchronized void signal(int nCmd) {		
		switch (nCmd) {
		  case 1:
			  signaled = false;
		  return;
		  case 2:
			  // A pulse wakes one waiter in automatic mode or all in manual mode, and always
			  // leaves the signal cleared, so later await calls block.
			  if(autoReset)
			  {
				  if(waiters>0)
				  {
					  notify();
					  waiters--;
				  }
			  }
			  else
			  {
				  notifyAll();
				  waiters=0;
			  }
			  signaled = false;
		  return;		  
		  default:
			  if(autoReset)
			  {
				  if(waiters>0)
				  {
					  notify();
					  waiters--;
					  signaled = false;
				  }else{
					  signaled = true;
				  }
			  }
			  else
			  {
				  signaled = true;
				  notifyAll();
				  waiters = 0;
			  }	
		}		
	}

	public synchronized boolean await(int timeoutMs) throws InterruptedException {
		if(!signaled){
			// A zero timeout only polls, returning false at once when not signaled.
			if(timeoutMs==0){
				return false;
			}
            waiters++;    
            return ThreadManager.waitOnMonitor(this, timeoutMs);
		}
		// An automatic signal is consumed by the one caller that finds it set.
		if(autoReset)signaled = false;
		return true;
	}
	
	/** Détruit le signal : les threads qui l'attendent sont libérés. */
	public synchronized void destroy() {
		// Becoming manual and set makes every current waiter and every later await pass.
		signaled = true;
		autoReset = false;
		wakeAll();
	}

	public synchronized void wakeAll() {
		notifyAll();
		waiters=0;
	}				


}
