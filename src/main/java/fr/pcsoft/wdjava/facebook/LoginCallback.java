/*
 * Runs a Facebook login as an asynchronous operation and receives its outcome as the SDK callback.
 * work() asks FacebookManager for publish permissions alone when the request holds only those.
 * Otherwise it asks for read permissions and sets a flag if publish permissions are also pending.
 * On a success with that flag set, the flag is reset and a SessionDispatchTask is posted to the UI
 * handler instead of completing; otherwise the login result is stored and dispatched. Cancel and
 * error both complete with a null result and a FacebookException2 built from a localized message.
 */
package fr.pcsoft.wdjava.facebook;

import android.app.Activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

final class LoginCallback extends AsyncOperation<LoginResult> implements FacebookCallback<LoginResult> {

	private SessionData request;
	private Activity activity;

	/**
	 * Set by work() when publish permissions remain after the read request, and consumed by the
	 * next onSuccess.
	 */
	private boolean bReloginApresPublish = false;
	
	public LoginCallback(Activity activity , SessionData request ) {
		this.request = request;
		this.activity = activity;
	}

	static Activity getSession( final LoginCallback callback) {
		return callback.activity;
	}

	static SessionData getSessionData( final LoginCallback callback) {
		return callback.request;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		
		if ( bReloginApresPublish ) {
			// la demande suivante est relancée sur le thread UI
			bReloginApresPublish = false;
			UiThreadDispatcher.getUiHandler().post( new SessionDispatchTask( this ) );
		}
		else {
			setResult( loginResult );	
			dispatchResult();
		}
	}

	@Override
	public void onCancel() {
		setResult( null );	
		setException( new FacebookException2( LocalizedMessages.getMessage( tx_messages[1] ) ) );
		dispatchResult();		
	}

	@Override
	public void onError(FacebookException exception) {
		setResult( null );	
		setException( new FacebookException2( LocalizedMessages.getMessage( tx_messages[0] , exception.getMessage() ) ) );
		dispatchResult();		
	}	
	
	@Override
	protected void work() {
		// uniquement des permissions de publication : demande directe
		if ( request.hasPublishPermissions() && !request.hasReadPermissions() ) {
			FacebookManager.getInstance().setPublishPermissions( activity , request.publishPermissions );
			return;
		}
		// sinon demande des permissions de lecture, en mémorisant s'il reste
		// des permissions de publication à traiter au retour
		bReloginApresPublish = request.hasPublishPermissions();
		FacebookManager.getInstance().setReadPermissions( activity , request.readPermissions );
	}

	// clé déclarée avant les chaînes qu'elle sert à décoder (ordre d'initialisation statique)
	private static final int[]	strTabKey2 = new int[] { 0x6c , 0x47 , 0x30 , 0x22 , 0x16 };
	/**
	 * Entry 0 is used by onError, with the SDK exception's message as its argument, and entry 1 by
	 * onCancel without an argument; both are decoded at class load through the XOR pass below.
	 */
	private static final String[] tx_messages = {
		decodeString( strToCharArray( "" ) ),
		decodeString( strToCharArray( "" ) )
	};

	private static String decodeString( char[] chars ) {
		for(int iIndice = 0, iNb = chars.length; iNb>iIndice; iIndice++ )
			chars[iIndice] ^= strTabKey2[iIndice % strTabKey2.length];
		return new String( chars ).intern();
	}	
	private static char[] strToCharArray( String tx ) {
		char[] chars = tx.toCharArray();
		if ( chars.length == 1 ) chars[0] ^= 0x16;
		return chars;		
	}
}
