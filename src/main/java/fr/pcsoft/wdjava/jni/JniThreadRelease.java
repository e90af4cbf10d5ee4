/*
 * Callback that runs when a thread ends and frees that thread's JNI context. The context id is
 * captured in the constructor. onThreadEnd releases that id through WDJNIHelper and then calls
 * remove on WDJNIHelper.db.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.thread.HtmlCallback;

/**
 * Libère le contexte JNI d'un thread.
 */
final class JniThreadRelease
implements HtmlCallback
{
	private static final String decoder(final char[] buf0)
	{
		for(int i = 0,len = buf0.length;len > i;i++){
			final int key;
			switch(i % 5){
				// Positions 0 and 4 modulo 5 both fall to the default key 25.
				case 1 : key = 71; break;
				case 2 : key = 82; break;
				case 3 : key = 45; break;
				default : key = 25;
			}
			buf0[i] ^= key;
		}
		return new String(buf0).intern();
	}
	private static final char[] toChars(final String str)
	{
		final char[] buf;
		buf = str.toCharArray();
		if(buf.length == 1){
			buf[0] ^= 25;
		}
		return buf;
	}
	private static final String decodedString = decoder(toChars(""));			

	/**
	 * Identifiant du contexte JNI
	 */
	final long contextId;
	
	@Override
	public void onThreadEnd()
	{
		try
		{
			WDJNIHelper.jniReleaseThreadContext(contextId);
			// This runs only if the release above did not throw, because both calls share one try
			// block.
			WDJNIHelper.db.remove();
		}catch(Exception ex){
			// Any exception from either step is logged and not propagated.
			AssertChecks.logError(decodedString, ex);
		}
	}
	
	
	JniThreadRelease(final long idContexte)
	{
		super();
		contextId = idContexte;
	}
	
	
}
