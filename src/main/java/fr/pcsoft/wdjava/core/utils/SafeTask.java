/*
 * Extends ResultTask's run with recovery from OutOfMemoryError. On that error it tells the
 * application runtime memory is low, logs the error, requests a garbage collection and retries
 * once through runAfterGc. If the retry also runs out of memory, a localized message is raised
 * through WDErreurManager. Exceptions thrown by call are still captured by ResultTask and never
 * reach this code.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

public abstract class SafeTask<T> extends ResultTask<T>
{

	@Override
	public void run() {
		try {
			super.run();
		}// try
		catch(final OutOfMemoryError e) {
			ApplicationRuntime.getInstance().onLowMemory();
			AssertChecks.logError(strings[1], e);
			// Only a request to the VM; the retry below may still fail.
			System.gc();
			
			try
			{
				runAfterGc();
			}// try
			catch(OutOfMemoryError err2)
			{
				// On n'a pas reussi à recuperer de place ???
				WDErreurManager
					.raiseError(LocalizedMessages.getMessage(strings[0], new String[0]));
			}// catch
		}// catch
	}// run

	/**
	 * Default retry reruns ResultTask.run directly, so this second attempt is not wrapped by the
	 * recovery above; subclasses can override it with a lighter fallback.
	 */
	protected void runAfterGc()
	{
		super.run();
	}// runAfterGc
	
	   private static String decrypt(char[] data) {
        for (int i = 0, len = data.length; len > i; i++) {
            int ks;
            switch (i % 5) {
                case 0:
                    ks = 82;
                    break;
                case 1:
                    ks = 78;
                    break;
                case 2:
                    ks = 61;
                    break;
                case 3:
                    ks = 20;
                    break;
                default:
                    ks =94;
                    break;
            }
            data[i] ^= ks;
        }
        return new String(data).intern();
    }
    private static char[] toKeyChars(String b){
        char[] data = b.toCharArray();
        if (data.length == 1) {
            data[0] ^= 94;
        }
        return data;
    }
    /**
     * strings[0] is the message key passed to LocalizedMessages and strings[1] is the log tag.
     */
    private static final String[] strings = {
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

}// class
