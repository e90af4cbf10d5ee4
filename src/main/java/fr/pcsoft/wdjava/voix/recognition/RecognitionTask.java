/*
 * Asynchronous operation that launches a speech-recognition intent and waits for a broadcast with
 * the answer. work adds two extras to the intent, one holding the prompt text, starts it with
 * request code 4102 and registers a RecognitionReceiver on the same activity. That receiver later
 * calls deliverResult or deliverError, unregisters itself and triggers dispatchResult. The intent,
 * prompt and activity are fixed when the task is constructed.
 */
package fr.pcsoft.wdjava.voix.recognition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

final class RecognitionTask extends AsyncOperation
{
	// Constants
	private static final String[] strings = new String[]{
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars(""))
	};

	// Instance variables
	final Intent intent;
	/**
	 * Prompt shown to the user, passed through one of the intent extras.
	 */
	final String text;
	/**
	 * Activity that starts the intent and owns the receiver registration, which
	 * RecognitionReceiver undoes.
	 */
	final Activity activity;

	// Instance methods
	@Override
	protected void work()
	{
		// The extras are put on the caller's Intent object itself, so reusing that intent carries
		// them along.
		intent.putExtra(strings[3], strings[1]);
		intent.putExtra(strings[0], text);
		RecognitionReceiver loReceiver = new RecognitionReceiver(this);
		activity.startActivityForResult(intent, 4102);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			// From API 33 the receiver is registered as not exported; older levels use the
			// two-argument overload.
			activity.registerReceiver(loReceiver, new IntentFilter(strings[2]), Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			activity.registerReceiver(loReceiver, new IntentFilter(strings[2]));
		}
	}

	// Give the receiver access to the protected result setters
	void deliverResult(Object pResult)
	{
		setResult(pResult);
	}

	/**
	 * Records the failure through setException for whoever awaits the task.
	 */
	void deliverError(Exception pError)
	{
		setException(pError);
	}

	// Constructors
	RecognitionTask(Intent pIntent, String pText, Activity pActivity)
	{
		super();
		intent = pIntent;
		text = pText;
		activity = pActivity;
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
					c ^= '*';
					break;
				case 1:
					c ^= '\023';
					break;
				case 2:
					c ^= 'I';
					break;
				case 3:
					c ^= 0x17;
					break;
				default:
					c ^= 0xE;
					break;
			}
			pString[i] = c;
		}
		return new String(pString).intern();
	}

	private static char[] stringToChars(String pString)
	{
		char[] chars = pString.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0xE;
		}
		return chars;
	}
}
