/*
 * Sends one SMS as an AsyncOperation whose outcome arrives by broadcast. work registers a receiver
 * for a sent-status action. It then sends a single text when the message is plain ASCII, and
 * otherwise, or on a Galaxy SII, splits it into parts. Only the last part carries the status
 * intent. On a Galaxy SII a multipart send found by reflection is tried first, and any exception
 * falls back to the standard SmsManager call. deliverResult lets the receiver set the operation's
 * result.
 */
package fr.pcsoft.wdjava.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

final class LegacySmsSender extends AsyncOperation
{
	 
	final String strMessageSMS;	 
	final String strNumeroSMS;

    @Override
    protected void work()
     {
        String action = literals[4];
    	final Context context = ApplicationRuntime.getInstance().getContext();
        // create the sentIntent parameter    	           	   
        final Intent sentIntent = new Intent(action);
        // The status PendingIntent broadcasts the action above, and the receiver is registered
        // under that same action, so it is the one that gets the broadcast.
        final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        LegacySentReceiver smsSentReceiver = new LegacySentReceiver( this);
                                
    	// Registration happens before any send call, so the receiver is already listening when the
    	// status broadcast is sent.
    	ApplicationRuntime.getInstance().registerReceiverCompat(smsSentReceiver, new IntentFilter(action),true);
			
    	SmsManager smsManager = SmsManager.getDefault();
    	
    	// Any character above 127 marks the text as non-ASCII and stops the scan. For example,
    	// "Hello" stays ASCII, while "Été" takes the multipart branch.
    	boolean hasOnlyAscii = true; 
    	for(int i=0,length=strMessageSMS.length();length > i;i++)
    	 {
    		final char caractere = strMessageSMS.charAt(i);
    		if ( caractere > 127 )
    		 { 
    			hasOnlyAscii = false;
    			break; 
    		 }
    	 }    	
    	// A Galaxy SII always takes the multipart branch, even for pure ASCII text.
    	final boolean isGalaxySII = DeviceUtils.matchesDevice(DeviceModel.GALAXY_SII);
	    if ( hasOnlyAscii && !isGalaxySII )
		 {
	    	// Message simple
	    	smsManager.sendTextMessage(strNumeroSMS, null, strMessageSMS, sentPI, null);
		 }
	    else
		 {
		 	// Message complexe (caractères non ASCII) ou Galaxy SII
		 	ArrayList<String> parts = smsManager.divideMessage(strMessageSMS);
		    final int lengParts = parts.size();
		 	// One slot per part, all null except the last, so only the final part's status is
		 	// broadcast.
		 	ArrayList<PendingIntent> pendingIntentList = new ArrayList<PendingIntent>(lengParts);
		 	for (int i = 0; i < parts.size(); i++) 
		     { pendingIntentList.add(null); }
		 	pendingIntentList.set(pendingIntentList.size()-1,sentPI);
			if ( isGalaxySII )
			 {
		 		// Sur Galaxy SII, on passe par une API interne
			 	try
				 {
					// texts[3] is the class looked up, texts[1] its no-argument static method
					// called to get an instance, and texts[0] the nine-parameter send method.
					final String[] texts = literals;
                    Class<?> classe = Class.forName(texts[3]);
                    Method getDefault = classe.getMethod(texts[1]);
                    Object smsManagerEx = getDefault.invoke((Object[]) null);
                    // getMethod needs these exact parameter types, including the primitive boolean
                    // and int ones.
                    final Class<?>[] parametres = {String.class, String.class, ArrayList.class, ArrayList.class,ArrayList.class, boolean.class, int.class, int.class, int.class};
					classe = smsManagerEx.getClass();
                    Method sendMultipartTextMessage = classe.getMethod(texts[0], parametres);
                    // Invoked with null for the service center and the delivery intents, and false
                    // and three zeros for the trailing parameters.
                    sendMultipartTextMessage.invoke(smsManagerEx, strNumeroSMS, null,parts,pendingIntentList, null,false,0,0,0);
				 }
			 	catch ( Exception e ){
                    // Any reflection or invocation failure is logged, then the standard multipart
                    // send runs with the same parts and intents.
                    AssertChecks.logError(literals[2], e);
                    // Si jamais l'API ne fonctionne pas, on retente avec l'API normale
                    smsManager.sendMultipartTextMessage(strNumeroSMS, null,parts,pendingIntentList, null);
				 }
			 }
			else
			 { smsManager.sendMultipartTextMessage(strNumeroSMS, null,parts,pendingIntentList, null); }
     	 }
	   
	 } 

	// Gives the sent receiver access to the protected result setter
	static void deliverResult(LegacySmsSender pSender, Object pResult)
	 { pSender.setResult(pResult); }

	/**
	 * Stores the text and the recipient number that work reads later.
	 */
	LegacySmsSender(String pMessageSMS,String pNumeroSMS)
	 {
		strMessageSMS = pMessageSMS;
		strNumeroSMS = pNumeroSMS;		
	 } 
	
	/**
	 * XORs each character in place with a key that repeats every five positions (44, 120, 65, 16,
	 * 106), then interns the result.
	 */
	private static String decodeString(final char[] pText)
	 {
		 final int length = pText.length;
		 for(int i=0;length > i;i++)
		  {
			 final int key = (i % 5 != 0?
					 	(i % 5 != 1?
					 	(i % 5 != 2?
					 	(i % 5 != 3?106:16):65):120):44);
			 pText[i] = (char)( pText[i] ^ key);
		  }
		 return new String(pText).intern();
	 }
	
	private final static char[] stringToChars(String pText)
	 {
		 char[] textChars = pText.toCharArray();
		 final int length = pText.length();
		 final int key = 0x6a;
		 if ( length == 1 )
		  { textChars[0] = (char)(textChars[0] ^ key); }
		 return textChars;
	 }
	/**
	 * Indexes used above: 0 send method name, 1 static method name, 2 log message, 3 class name, 4
	 * sent-status action.
	 */
	private final static String[] literals = {
		decodeString( stringToChars("") ),
		decodeString( stringToChars("") ),
		decodeString( stringToChars("") ),
		decodeString( stringToChars("") ),
		decodeString( stringToChars("") )};
 }
