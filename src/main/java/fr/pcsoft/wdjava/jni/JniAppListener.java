/*
 * Relays the application launcher's callbacks to WDJNIHelper. Errors go to notifyError and
 * progress values go to notifyProgress. When the launcher finishes, the current thread's JNI
 * context is released and the native side is unloaded. Failures in these steps are logged through
 * AssertChecks and are not rethrown, so the launcher never receives an exception from these
 * callbacks.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * Écoute du lanceur de l'application : relaie les erreurs et la progression
 * à WDJNIHelper et libère le contexte JNI à la fin.
 */
final class JniAppListener
extends LanceurCallbackAdapter
{
	/**
	 * Décodage des chaînes.
	 */
	private static final String decoder(final char[] buf0)
	{
		// Each character is XORed with a key chosen by its position modulo 5, and the result is
		// interned.
		for(int i = 0,len = buf0.length;len > i;i++){
			final int key;
			switch(i % 5){
				case 0 : key = 79; break;
				case 1 : key = 86; break;
				case 2 : key = 87; break;
				case 3 : key = 10; break;
				default : key = 6;
			}
			buf0[i] ^= key;
		}
		return new String(buf0).intern();
	}
	
	/**
	 * Utilitaire du décodage des chaînes.
	 */
	private static final char[] toChars(final String str)
	{
		final char[] buf;
		buf = str.toCharArray();
		if(buf.length == 1){
			buf[0] ^= 6;
		}
		return buf;
	}
	private static final String[] decodedStrings = {
			decoder(toChars("")),
			decoder(toChars("")),
			decoder(toChars(""))
	};	
	
	
	@Override
	public void onError(final String message)
	{
		try
		{
			WDJNIHelper.notifyError(message);
		}catch(WDJNIException e){
			// A WDJNIException from notifyError is logged and swallowed.
			AssertChecks.logError(decodedStrings[0], e);
		}
	}

	@Override
	public void onProgress(int progress)
	{
		WDJNIHelper.notifyProgress(progress);
	}

	@Override
	public void onFinish()
	{
		try
		{
			try
			{
				WDJNIHelper.jniReleaseThreadContext(WDJNIHelper.getContextId());
			}catch(Exception e){
				AssertChecks.logError(decodedStrings[1], e);
			}
			WDJNIHelper.jniUnload();
		}catch(UnsatisfiedLinkError e){
			AssertChecks.logError(decodedStrings[2], (Throwable) null);
		}
	}

	
}
