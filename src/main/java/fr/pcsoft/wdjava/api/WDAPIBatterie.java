/*
 * Queries and adjusts power state through PowerState. sysEtatAlimentation maps a mode code to one
 * of four answers: plugged-in status, a coarse battery band, charging status or the raw battery
 * level. sysOptimBatterieArrierePlan either opens the battery-optimization settings for a mode or
 * returns the current optimization value. sysMiseEnVeille applies wake settings. Each method opens
 * a context and releases it in a finally block.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.auth.CodedException;
import fr.pcsoft.wdjava.auth.PowerState;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;

public class WDAPIBatterie
{
	private static final String[] encodedStrings = { decodeString(toCharArray("")),
			decodeString(toCharArray("")) };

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
				charsToDecode[j] = (char) (c ^ 0x6D);
				break;
			case 1:
				charsToDecode[j] = (char) (c ^ 0x22);
				break;
			case 2:
				charsToDecode[j] = (char) (c ^ 0xE);
				break;
			case 3:
				charsToDecode[j] = (char) (c ^ 0x75);
				break;
			case (4):
				charsToDecode[j] = (char) (c ^ 0x5F);
			}
		}
		return new String(charsToDecode).intern();
	}

	public static final WDObjet sysEtatAlimentation(int typeAlimentation)
	{
		return sysEtatAlimentation(typeAlimentation, true);
	}

	public static final WDObjet sysEtatAlimentation(int mode, boolean filtreLevel)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[1], 4);
		try
		{
			// When filtreLevel is false, an empty string is returned without querying PowerState.
			if (!filtreLevel)
			{
				return new WDChaine(""); //$NON-NLS-1$
			}
			switch (mode)
			{
			case 1:
				return PowerState.isPluggedIn() ? new WDBooleen(true) : new WDBooleen(false);
			case 2:
				// Maps the level to a band: above 40 gives 1, 16 to 40 gives 2, and 15 or less
				// gives 3. For example, 40 gives 2 and 15 gives 3.
				int pc = PowerState.getBatteryLevel();
				if (pc > 40)
				{
					return new WDEntier4(1);
				}
				if (pc > 15)
				{
					return new WDEntier4(2);
				}
				return new WDEntier4(3);
			case 3:
				return new WDBooleen(PowerState.isCharging(ApplicationRuntime.getInstance().getContext()));
			case 4:
				return new WDEntier4(PowerState.getBatteryLevel());
			}
			// A mode outside 1 to 4 returns an empty string.
			return new WDChaine(""); //$NON-NLS-1$
		}
		catch (CodedException err)
		{
			// A CodedException from PowerState is not propagated. It produces the same empty
			// string as an unknown mode.
			return new WDChaine(""); //$NON-NLS-1$
		}
		finally
		{
			closable.release();
		}
	}

	public static void sysOptimBatterieArrierePlan(int mode)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[0], 41, AndroidVersion.MARSHMALLOW.getNumero());
		try
		{
			PowerState.openSettings(mode);
		}
		finally
		{
			closable.release();
		}
	}

	public static WDObjet sysOptimBatterieArrierePlan()
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[0], 1, AndroidVersion.MARSHMALLOW.getNumero());
		try
		{
			return new WDEntier4(PowerState.getBatteryOptimization());
		}
		finally
		{
			closable.release();
		}
	}

	@MethodTypeMarker(descriptor = AndroidVersion.ECLAIR)
	public static WDEntier4 sysMiseEnVeille(int r_refresh_frequency, int sm_cpu_sleep)
	{
		WDContexte closable = ContextRegistry.openContexteChecked(encodedStrings[1], 5, AndroidVersion.ECLAIR.getNumero());
		// Any nonzero sm_cpu_sleep turns the lock on. The method always returns 0 when
		// applyWakeSettings returns normally.
		boolean lock = sm_cpu_sleep != 0;
		try
		{
			PowerState.applyWakeSettings(lock, r_refresh_frequency);
			return new WDEntier4(0);
		}
		finally
		{
			closable.release();
		}
	}

	private static final char[] toCharArray(String str)
	{
		// Only single-character strings are XORed, with 0x5F. Longer strings are returned
		// unchanged.
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x5F);
		}
		return chars;
	}
}
