/*
 * Turns the broadcast that carries a speech-recognition outcome into the RecognitionTask's result
 * or error. The integer result code picks the branch: -1 hands the recognized phrases to
 * VoiceRecognizer.dispatchResults for registered commands and gives the task the joined phrases. A
 * code of 0 gives an empty string, and codes 1 to 5 give a MediaException. In every case the
 * receiver then unregisters itself and calls dispatchResult.
 */
package fr.pcsoft.wdjava.voix.recognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.media.MediaException;

import java.util.ArrayList;

class RecognitionReceiver extends BroadcastReceiver
{
	// Constants
	private static final String[] strings = new String[]{
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

	// Instance variables
	final RecognitionTask task;

	// Instance methods
	@Override
	public void onReceive(Context pContext, Intent pIntent)
	{
		try
		{
			// A missing extra reads as 0, so it is handled like the empty-result case.
			int result = pIntent.getIntExtra(strings[4], 0);
			switch (result)
			{
				case -1:
					String[] phrases = null;
					ArrayList<String> tlsPhrases = pIntent.getStringArrayListExtra(strings[3]);
					// phrases stays null when the list is missing or empty, and dispatchResults
					// then does nothing.
					if (tlsPhrases != null && !tlsPhrases.isEmpty())
					{
						phrases = new String[tlsPhrases.size()];
						tlsPhrases.toArray(phrases);
					}
					VoiceRecognizer.dispatchResults(phrases);
					task.deliverResult(StringUtils.join(phrases, strings[0]));
					break;
				case 0:
					task.deliverResult("");
					break;
				case 1:
					task.deliverError(new MediaException(LocalizedMessages.getMessage(strings[2])));
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					// Codes 2 to 5 put the code number into both the message and the exception, so
					// code 3 yields a message formatted with "3". Codes outside -1 to 5 set
					// neither a result nor an error.
					task.deliverError(new MediaException(LocalizedMessages.getMessage(strings[1], String.valueOf(result)), result));
					break;
			}
		} finally
		{
			// Runs even if a branch throws, so one broadcast always unregisters the receiver and
			// lets the task complete.
			task.activity.unregisterReceiver(this);
			task.dispatchResult();
		}
	}

	// Constructors
	RecognitionReceiver(RecognitionTask pTask)
	{
		super();
		task = pTask;
	}

	// Static methods
	private static String decrypt(char[] pString)
	{
		// XORs each character in place with one of five keys, chosen by index mod 5, then interns
		// the result.
		for (int i = 0, len = pString.length; len > i; i++)
		{
			char c = pString[i];
			switch (i % 5)
			{
				case 0:
					c ^= '=';
					break;
				case 1:
					c ^= 'O';
					break;
				case 2:
					c ^= 'R';
					break;
				case 3:
					c ^= 'M';
					break;
				default:
					c ^= '$';
					break;
			}
			pString[i] = c;
		}
		return new String(pString).intern();
	}

	private static char[] toChars(String pString)
	{
		char[] chars = pString.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= '$';
		}
		return chars;
	}
}
