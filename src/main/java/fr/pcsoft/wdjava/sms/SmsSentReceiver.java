/*
 * Handles the status broadcast for one SmsSender: it stores the broadcast's result code on the
 * sender, unregisters itself, then has the sender dispatch that result.
 */
package fr.pcsoft.wdjava.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver
{
	
	final SmsSender sender;
	 
	@Override
	public void onReceive(Context pContext, Intent pIntent)
	 {
    	int result = getResultCode();
    	SmsSender.deliverResult(sender, result);
    	// Unregistered after the first broadcast, so each receiver reports exactly one send.
    	pContext.unregisterReceiver(this);
        sender.dispatchResult();
	 }
    
    SmsSentReceiver(SmsSender pSender)
     { sender = pSender; }
	
}
