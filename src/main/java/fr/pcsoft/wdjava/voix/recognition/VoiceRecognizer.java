/*
 * Static entry point for speech recognition, offering one-shot recognition and voice commands
 * bound to windows. registerCommand adds a RecognitionEntry for the active window to the shared
 * entries list and returns its id, and cancel removes an entry by id. RecognitionReceiver calls
 * dispatchResults after a successful recognition, which runs the callback of the first matching
 * command of the active window. recognize checks that some activity handles the recognition
 * intent, runs a RecognitionTask and returns its result as a string.
 */
package fr.pcsoft.wdjava.voix.recognition;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceRecognizer
{
	// Constants
	private static final String[] strings = new String[]{
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

	// Static variables
	static ArrayList<RecognitionEntry> entries = null;

	// Static methods
	public static final void cancel(int iCommandId) throws MediaException
	{
		// Stops at the first matching id. An absent id, or a null or empty list, throws a
		// MediaException whose message includes the id.
		boolean bFound = false;
		if (entries != null && !entries.isEmpty())
		{
			Iterator<RecognitionEntry> it = entries.iterator();
			RecognitionEntry le;
			while (it.hasNext())
			{
				le = it.next();
				if (le.getId() == iCommandId)
				{
					le.clear();
					bFound = true;
					// Removes the entry through the iterator, so the loop does not fail with a
					// concurrent modification.
					it.remove();
					break;
				}
			}
		}
		if (!bFound)
		{
			throw new MediaException(LocalizedMessages.getMessage(strings[1], Integer.toString(iCommandId)));
		}
	}

	static void dispatchResults(String[] saPhrases)
	{
		if (saPhrases != null && entries != null && !entries.isEmpty())
		{
			// Commands fire only for the window that is active when the phrases arrive, and with
			// no active window nothing runs.
			WDFenetre loFenetreActive = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
			if (loFenetreActive == null)
			{
				return;
			}

			String lsWindowName = loFenetreActive.getName();
			for (RecognitionEntry le : entries)
			{
				if (le.getWindowName().equals(lsWindowName))
				{
					for (int i = 0; i < saPhrases.length; i++)
					{
						String ls = StringUtils.normalize(saPhrases[i], 68, 0);
						// An empty keyword matches any phrase. Otherwise the normalized phrase
						// must start with the keyword, so a keyword stored as "open" matches a
						// phrase normalizing to "open door".
						if (ls.startsWith(le.getKeyword()) || le.getKeyword().equals(""))
						{
							// The argument array follows the callback's declared parameter count:
							// only the first slot receives the raw phrase, and a callback with no
							// parameters gets an empty array.
							int iArg = le.getCallback().getParameterCount();
							WDObjet[] table = new WDObjet[iArg];
							if (iArg > 0)
							{
								table[0] = WDCallback.toArgument(saPhrases[i]);
							}
							le.getCallback().execute(table);
							// At most one command runs per recognition: the earliest registered
							// matching entry, with its first matching phrase.
							return;
						}
					}
				}
			}
		}
	}

	public static final int registerCommand(String pContentEcoute, CallbackSource pCallback) throws MediaException
	{
		// A command can only be registered while a window is active; otherwise a MediaException is
		// thrown.
		WDFenetre loFenetreActive = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
		if (loFenetreActive != null)
		{
			RecognitionEntry ce = new RecognitionEntry(loFenetreActive, pContentEcoute, pCallback);
			if (entries == null)
			{
				entries = new ArrayList<>(5);
			}
			entries.add(ce);
			return ce.getId();
		}
		throw new MediaException(LocalizedMessages.getMessage(strings[0]));
	}

	public static final String recognize(String pPrompt) throws MediaException
	{
		// Check that some activity handles the intent
		Activity activity = ActivityContext.getCurrentActivity();
		Intent intent = new Intent(strings[2]);
		// Fails early with a MediaException when no installed activity resolves the intent, before
		// any task is started.
		List<ResolveInfo> results = activity.getPackageManager().queryIntentActivities(intent, 0);
		if (results.isEmpty())
		{
			throw new MediaException(LocalizedMessages.getMessage(strings[3]));
		}

		RecognitionTask task = new RecognitionTask(intent, pPrompt, activity);
		try
		{
			task.execute();
		} catch (Exception e)
		{
			// A MediaException is rethrown unchanged, and any other exception is rewrapped with
			// only its message kept.
			if (e instanceof MediaException)
			{
				throw ((MediaException) e);
			} else
			{
				throw new MediaException(e.getMessage());
			}
		}
		// The receiver sets the result to the joined phrases, or to an empty string when nothing
		// was recognized.
		return task.getResult().toString();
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
					c ^= 'G';
					break;
				case 1:
					c ^= 0x18;
					break;
				case 2:
					c ^= 'm';
					break;
				case 3:
					c ^= 'u';
					break;
				default:
					c ^= 'C';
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
			chars[0] ^= 'C';
		}
		return chars;
	}
}
