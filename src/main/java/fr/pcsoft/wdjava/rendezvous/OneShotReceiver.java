/*
 * Handles one broadcast for a CalendarIntentTask: if the stored id still exists it schedules the
 * next step, then, even if that throws, unregisters itself and dispatches the owner's result.
 */
package fr.pcsoft.wdjava.rendezvous;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OneShotReceiver extends BroadcastReceiver{
		
	final long nextId;
	final CalendarIntentTask owner;
	
	OneShotReceiver(CalendarIntentTask pComparator, long pNextId) {
		owner = pComparator;
		nextId = pNextId;
	}


	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		try{
			if( WDRendezVous.exists(nextId) ) {
				CalendarIntentTask.scheduleNext(owner, nextId);
			}			
		}
		finally{

			owner.activiteEnCours.unregisterReceiver(this);
			
			owner.dispatchResult();
		}
	}

}
