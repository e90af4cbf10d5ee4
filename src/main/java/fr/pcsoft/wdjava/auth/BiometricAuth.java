/*
 * Shows one AndroidX biometric prompt over the current activity and reports its outcome to a
 * script callback asynchronously. authenticate stores the callback in the static field callback,
 * and while that field is non-null, a further call only posts an error. Every result goes through
 * postResult, which posts a CallbackRunnable carrying the callback, a numeric code and a reason to
 * the UI handler. The prompt title is the runtime's pending name if one is available, otherwise
 * the application title.
 */
package fr.pcsoft.wdjava.auth;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

public class BiometricAuth
{
	/**
	 * Result codes handed to the callback as its first argument.
	 */
	private static final int RESULT_CANCEL = 2;
	private static final int RESULT_FAILED = 3;
	private static final int RESULT_ERROR = 1;
	private static final int RESULT_OK = 0;

	/**
	 * Built once at class load by passing each literal through both bundle overloads. Entry 0 is
	 * the assertion message, and entries 1 and 2 are message keys for the wrong-activity error and
	 * the already-running error.
	 */
	private static final String[] as = {
			bundle(bundle("")),
			bundle(bundle("")),
			bundle(bundle(""))
	};

	/**
	 * Package-visible. A non-null value makes authenticate refuse new requests.
	 */
	static WDCallback callback = null;

	/**
	 * Synchronized on the class, so two callers cannot both see callback as null and start two
	 * prompts.
	 */
	public static synchronized void authenticate(CallbackSource aoHandler, String asTitle, String asNegativeText)
	{
		if (callback == null)
		{
			// Assigned before any check so that the error paths below have a callback for
			// postResult to deliver to.
			callback = WDCallback.forceAsync(aoHandler, -1, true);

			Activity activity = ActivityContext.getCurrentActivity();
			AssertChecks.assertNotInstance(activity, AppCompatActivity.class, as[0]);
			// Handles a null or non-AppCompat activity at runtime, because BiometricPrompt is
			// built from an AppCompatActivity.
			if (!(activity instanceof AppCompatActivity))
			{
				postResult(RESULT_ERROR, LocalizedMessages.getMessage(as[1]));
				return;
			}

			ApplicationRuntime appRuntime = ApplicationRuntime.getInstance();
			String nameToDisplay = appRuntime.consumePendingName();
			if (nameToDisplay == null)
				nameToDisplay = appRuntime.getAppTitle();

			// The main executor makes BiometricCallback run on the UI thread.
			BiometricPrompt biometricPrompt = new BiometricPrompt((AppCompatActivity) activity, ContextCompat.getMainExecutor(activity), new BiometricCallback());

			// PromptInfo.Builder.build throws IllegalArgumentException if the title or the
			// negative button text is empty, so asNegativeText must be non-empty.
			BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(nameToDisplay)
					.setSubtitle(asTitle)
					.setNegativeButtonText(asNegativeText)
					.build();

			biometricPrompt.authenticate(promptInfo);
		}
		else
			postResult(RESULT_ERROR, LocalizedMessages.getMessage(as[2]));
	}

	/**
	 * Does nothing when no callback is stored. Posting means the callback runs later from the UI
	 * thread's queue, after the caller has returned.
	 */
	static void postResult(int aiCode, String asReason)
	{
		if (callback != null)
			UiThreadDispatcher.getUiHandler()
					.post(new CallbackRunnable(callback, aiCode, asReason));
	}

	// UTILITAIRE
	// decodes a string with a rotating XOR key
	private static String bundle(char[] name)
	{
		// XORs each char in place with a key picked by its index modulo 5. For example, index 7
		// gives 7 % 5 = 2, which uses 0x0A. The result is interned so equal results share one
		// instance.
		int offset = 0;
		int count = name.length;
		while(count > offset)
		{
			char ch = name[offset];
			switch(offset % 5)
			{
				case 0:
					name[offset] = (char) (ch ^ 0x48);
					break;
				case 1:
					name[offset] = (char) (ch ^ 0x1E);
					break;
				case 2:
					name[offset] = (char) (ch ^ 0x0A);
					break;
				case 3:
					name[offset] = (char) (ch ^ 0x62);
					break;
				default:
					name[offset] = (char) (ch ^ 0x55);
					break;
			}
			offset++;
		}
		return new String( name ).intern();
	}

	/**
	 * For a one-char input, pre-XORs with 0x55, the key for index 4. The char-array overload then
	 * applies the index-0 key to the same char.
	 */
	private static char[] bundle(String name)
	{
		char[] literal = name.toCharArray();
		if (literal.length == 1)
			literal[0] ^= 0x55;
		return literal;
	}
	// UTILITAIRE
}
