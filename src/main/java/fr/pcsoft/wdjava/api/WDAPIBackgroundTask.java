/*
 * Adds, removes and lists background tasks through WDBackgroudTaskScheduler. Each method opens a
 * checked context that carries the AndroidVersion.LOLLIPOP number, and releases it in a finally
 * block. Results are wrapped in WD types: an integer from adding, a boolean from removing, and a
 * string from listing. Adding without a delay uses a default of 60.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.WDBackgroudTaskScheduler;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;

public class WDAPIBackgroundTask
{
	private static final int taskFlags = 1;

	private static final String[] encodedStrings = { decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")) };

	// XOR decoding of the obfuscated string constants, with a key cycling over 5 values
	private static final String decodeString(char[] charsToDecode)
	{
		int i = charsToDecode.length;
		for (int j = 0; i > j; j++)
		{
			char c = charsToDecode[j];
			switch (j % 5)
			{
			case 0:
				charsToDecode[j] = (char) (c ^ 0x49);
				break;
			case 1:
				charsToDecode[j] = (char) (c ^ 0x35);
				break;
			case 2:
				charsToDecode[j] = (char) (c ^ 0x23);
				break;
			case 3:
				charsToDecode[j] = (char) (c ^ 0x3A);
				break;
			case (4):
				charsToDecode[j] = (char) (c ^ 0x6D);
			}
		}
		return new String(charsToDecode).intern();
	}

	public static final WDObjet tacheEnArrierePlanAjoute(CallbackSource callbacks)
	{
		// Defaults the delay to 60. The two-argument overload converts this value with
		// TimeUnit2.MINUTE as the unit.
		return tacheEnArrierePlanAjoute(callbacks, new WDEntier4(60));
	}

	public static final WDObjet tacheEnArrierePlanSupprime(CallbackSource callbacks)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[0], 1, AndroidVersion.LOLLIPOP.getNumero());
		try
		{
			boolean removed = WDBackgroudTaskScheduler.removeTask(callbacks);
			// A failed removal reports a localized error through WDErreurManager but still returns
			// false rather than throwing.
			if (!removed)
			{
				WDErreurManager.reportError(closable, LocalizedMessages.getMessage(encodedStrings[1], new String[0]));
			}
			return new WDBooleen(removed);
		}
		finally
		{
			closable.release();
		}
	}

	public static final WDObjet tacheEnArrierePlanAjoute(CallbackSource callbacks, WDObjet delai)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[2], 1, AndroidVersion.LOLLIPOP.getNumero());
		try
		{
			// The delay is converted to a duration with MINUTE as the unit. The int returned by
			// addTask is wrapped in a WDEntier4.
			return new WDEntier4(WDBackgroudTaskScheduler.addTask(callbacks, ValueConverter.toDuration(delai, TimeUnit2.MINUTE), false));
		}
		finally
		{
			closable.release();
		}
	}

	public static final WDObjet tacheEnArrierePlanListe()
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[3], 1, AndroidVersion.LOLLIPOP.getNumero());
		try
		{
			return new WDChaine(WDBackgroudTaskScheduler.listTasks());
		}
		finally
		{
			closable.release();
		}
	}

	private static final char[] toCharArray(String str)
	{
		// Only a single-character string is changed, by an XOR with 0x6D, before decodeString
		// processes it. Longer strings are returned unchanged.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x6D);
		}
		return chars;
	}
}
