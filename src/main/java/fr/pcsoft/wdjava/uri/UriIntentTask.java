/*
 * Runs an Intent from the current activity as an asynchronous operation that yields a Uri, then
 * reports the outcome to the operation's callback. work builds a UriPermissionReceiver around this
 * task and registers it on the current activity before it starts the intent with request code
 * 4111. If no activity can handle the intent, the failure is posted as a UriException. When the
 * operation finishes, setFinished passes the callback a boolean status and either a WDUri instance
 * or an error instance.
 */
package fr.pcsoft.wdjava.uri;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

final class UriIntentTask extends AsyncOperation<Uri>
{
	// Constants
	private static final String[] strings = new String[]{
			decodeString(stringToChars("")),
			decodeString(stringToChars(""))
	};

	// Instance variables
	final Intent intent;

	// Instance methods
	@Override
	protected void setFinished()
	{
		super.setFinished();
		// The callback is fetched only while the operation still reports running after
		// super.setFinished(); otherwise nothing is invoked.
		WDCallback loCallback = isRunning() ? getCallback() : null;
		if (loCallback != null)
		{
			WDObjet loStatus;
			WDObjet loResult;
			if (hasException())
			{
				// On failure the result is an error instance that wraps an empty WDUri and the
				// exception, paired with a false status.
				loResult = new WDInstanceEnErreur(new WDUri(), getException());
				loStatus = new WDBooleen(false);
			} else
			{
				loResult = new WDInstance(new WDUri(getResult()));
				loStatus = new WDBooleen(true);
			}
			// The callback receives the status first and the result second.
			loCallback.execute(new WDObjet[]{loStatus, loResult});
		}
	}

	@Override
	protected void work()
	{
		UriPermissionReceiver loReceiver = new UriPermissionReceiver(this);
		Activity loActivity = ActivityContext.getCurrentActivity();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// From API 33, RECEIVER_NOT_EXPORTED stops broadcasts from other apps reaching the
			// receiver; older levels use the two-argument overload.
			loActivity.registerReceiver(loReceiver, new IntentFilter(strings[1]), Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			loActivity.registerReceiver(loReceiver, new IntentFilter(strings[1]));
		}
		try
		{
			loActivity.startActivityForResult(intent, 4111);
		} catch (ActivityNotFoundException e)
		{
			// The localized message is combined with the system's own exception message.
			postException(new UriException(LocalizedMessages.getMessage(strings[0]), e.getMessage()));
		}
	}

	// Constructors
	UriIntentTask(Intent pIntent)
	{
		super();
		intent = pIntent;
	}

	// Static methods
	private static String decodeString(char[] pString)
	{
		// XORs each character in place with one of five keys, chosen by index mod 5, then interns
		// the result.
		for (int i = 0, len = pString.length; len > i; i++)
		{
			char c = pString[i];
			switch (i % 5)
			{
				case 0:
					c ^= '9';
					break;
				case 1:
					c ^= 'e';
					break;
				case 2:
					c ^= 'L';
					break;
				case 3:
					c ^= 0x15;
					break;
				default:
					c ^= 'O';
					break;
			}
			pString[i] = c;
		}
		return new String(pString).intern();
	}

	private static char[] stringToChars(String pString)
	{
		char[] chars = pString.toCharArray();
		// A one-character input is first XORed with the key that decodeString uses at positions 4
		// mod 5.
		if (chars.length == 1)
		{
			chars[0] ^= 'O';
		}
		return chars;
	}
}
