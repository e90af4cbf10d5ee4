/*
 * Sends one SMS as an AsyncOperation whose Integer result comes from the sent-status broadcast.
 * work builds an immutable status PendingIntent for a fixed action and picks an SmsManager for the
 * SDK level. It registers SmsSentReceiver under that action, then sends either one text or a
 * multipart message whose last part alone carries the status intent. SmsSentReceiver stores the
 * result code through deliverResult and then calls dispatchResult.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.util.ArrayList;

final class SmsSender extends AsyncOperation<Integer>
{
	 
	final String strMessageSMS;	 
	final String strNumeroSMS;
	 
    @Override
    protected void work()
     {
        String action = sentAction;
    	final Context context = ApplicationRuntime.getInstance().getContext();
        // create the sentIntent parameter    	           	   
        final Intent sentIntent = new Intent(action);
       
        // The intent is only fired by the system and never filled in, so it is created with
        // FLAG_IMMUTABLE.
        final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
        SmsSentReceiver smsSentReceiver = new SmsSentReceiver( this);

        // From API 22 (LOLLIPOP_MR1) the manager of the default SMS subscription is used; older
        // devices get the default manager.
        SmsManager smsManager = DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP_MR1)
        		? SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId())
        		: SmsManager.getDefault();
                                	
    	// Registration happens before any send call, so the receiver is already listening when the
    	// status broadcast is sent.
    	ApplicationRuntime.getInstance().registerReceiverCompat(smsSentReceiver, new IntentFilter(action),true);

	    // divideMessage decides the path: a text that fits in one SMS gives one part and is sent
	    // plainly, while anything longer goes multipart.
	    if ( smsManager.divideMessage(strMessageSMS).size() > 1 )
		 {
		 	ArrayList<String> parts = smsManager.divideMessage(strMessageSMS);
		    final int lengParts = parts.size();
		 	ArrayList<PendingIntent> pendingIntentList = new ArrayList<PendingIntent>(lengParts);
		 	for (int i = 0; i < parts.size(); i++) 
		     { pendingIntentList.add(null); }
		 	// Every part slot is null except the last one, so a multipart message still yields a
		 	// single status broadcast.
		 	pendingIntentList.set(pendingIntentList.size()-1,sentPI);	 	
		 	smsManager.sendMultipartTextMessage(strNumeroSMS, null,parts,pendingIntentList, null);
		 }
	    else
	     {
	    	smsManager.sendTextMessage(strNumeroSMS, null, strMessageSMS, sentPI, null);
	     }
	 }

	SmsSender(String pMessageSMS,String pNumeroSMS)
	 {
		strMessageSMS = pMessageSMS;
		strNumeroSMS = pNumeroSMS;		
	 }

	// Gives the sent receiver access to the protected result setter
	static void deliverResult(SmsSender pSender, Integer pResult)
	 { pSender.setResult(pResult); }

	/**
	 * XORs each character in place with a key that repeats every five positions (95, 81, 7, 17,
	 * 71), then interns the result.
	 */
	private static String decodeString(final char[] pText)
	 {
		 final int length = pText.length;
		 for(int i=0;length > i;i++)
		  {
			 final int key = (i % 5 != 0?
					 	(i % 5 != 1?
					 	(i % 5 != 2?
					 	(i % 5 != 3?71:17):7):81):95);
			 pText[i] = (char)( pText[i] ^ key);
		  }
		 return new String(pText).intern();
	 }
	
	private final static char[] stringToChars(String pText)
	 {
		 char[] textChars = pText.toCharArray();
		 final int length = pText.length();
		 final int key = 0x47;
		 if ( length == 1 )
		  { textChars[0] = (char)(textChars[0] ^ key); }
		 return textChars;
	 }
	/**
	 * The action shared by the status intent and the receiver's filter, built once when the class
	 * loads.
	 */
	private final static String sentAction = decodeString( stringToChars("") );
 }
