/*
 * Exposes debug assertion checks as static methods. Each method opens a WDContexte from
 * ContextRegistry, named by a fixed entry of encodedStrings, and hands the check or setting to
 * WDAssert. The context is released in a finally block, so it is released whether the check
 * returns or throws. Short overloads forward to the fullest overload of the same name.
 * dbgSurErreur hands WDAssert a failure callback, dbgErreur reports a failure directly, and
 * dbgActiveAssertion reads or changes the enable flag that WDAssert keeps.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.WDAssert;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public class WDAPIAssert
{
	/**
	 * Built once when the class loads. Each public method reads one fixed index, so reordering the
	 * entries changes which name each method opens its context with.
	 */
	private static final String[] encodedStrings = { decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")), decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")) };

	// XOR decoding of the obfuscated string constants, with a key cycling over 5 values
	private static final String decodeString(char[] charsToDecode)
	{
		// The input array is overwritten in place and then wrapped in a String. The key is chosen
		// by j % 5: for example j = 7 uses the case 2 key, and j = 10 wraps back to the case 0
		// key.
		int i = charsToDecode.length;
		for (int j = 0; i > j; j++)
		{
			char c = charsToDecode[j];
			switch (j % 5)
			{
			case 0:
				charsToDecode[j] = (char) (c ^ 0x5B);
				break;
			case 1:
				charsToDecode[j] = (char) (c ^ 0x4D);
				break;
			case 2:
				charsToDecode[j] = (char) (c ^ 0x18);
				break;
			case 3:
				charsToDecode[j] = (char) (c ^ 0x47);
				break;
			case (4):
				charsToDecode[j] = (char) (c ^ 0x7E);
			}
		}
		// Interning makes equal decoded results share one pooled String instance.
		return new String(charsToDecode).intern();
	}

	public static void dbgAssertion(boolean condition)
	{
		// The one-argument form passes an empty message to the two-argument overload.
		dbgAssertion(condition, ""); //$NON-NLS-1$
	}

	public static final void dbgVerifieVrai(WDObjet expression)
	{
		// Passing (String) null to a String... parameter gives formattingArgs a one-element array
		// holding null, not a null array. Every short overload below forwards the same way.
		dbgVerifieVrai(expression, null, (String) null);
	}

	public static void dbgAssertion(boolean condition, String msg)
	{
		// The context is opened before the try block, so if openContexte throws there is nothing
		// to release. Once it is open, the finally block releases it even if checkCondition
		// throws.
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[0]);
		try
		{
			WDAssert.checkCondition(condition, msg);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgVerifieVrai(WDObjet expression, String msg)
	{
		dbgVerifieVrai(expression, msg, (String) null);
	}

	public static final void dbgVerifieVrai(WDObjet expression, String msg, String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[9]);
		try
		{
			WDAssert.checkTrue(expression, msg, formattingArgs);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgVerifieFaux(WDObjet expression)
	{
		dbgVerifieFaux(expression, null, (String) null);
	}

	public static final void dbgVerifieFaux(WDObjet expression, String msg, String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[8]);
		try
		{
			WDAssert.checkFalse(expression, msg, formattingArgs);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgVerifieFaux(WDObjet expression, String msg)
	{
		dbgVerifieFaux(expression, msg, (String) null);
	}

	public static final void dbgVerifieNonNull(WDObjet objet)
	{
		dbgVerifieNonNull(objet, null, (String) null);
	}

	public static final void dbgVerifieNonNull(WDObjet objet, String msg)
	{
		dbgVerifieNonNull(objet, msg, (String) null);
	}

	public static final void dbgVerifieNonNull(WDObjet objet, String msg, String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[5]);
		try
		{
			WDAssert.checkNotNull(objet, msg, formattingArgs);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgVerifieNull(WDObjet objet)
	{
		dbgVerifieNull(objet, null, (String) null);
	}

	public static final void dbgVerifieNull(WDObjet objet, String msg)
	{
		dbgVerifieNull(objet, msg, (String) null);
	}

	public static final void dbgVerifieNull(WDObjet objet, String msg, String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[3]);
		try
		{
			WDAssert.checkNull(objet, msg, formattingArgs);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgVerifieEgalite(WDObjet expression1, WDObjet expression2)
	{
		dbgVerifieEgalite(expression1, expression2, null, (String) null);
	}

	public static final void dbgVerifieEgalite(WDObjet expression1, WDObjet expression2, String msg)
	{
		dbgVerifieEgalite(expression1, expression2, msg, (String) null);
	}

	public static final void dbgVerifieEgalite(WDObjet expression1, WDObjet expression2, String msg, String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[6]);
		try
		{
			WDAssert.checkEgality(expression1, expression2, msg, formattingArgs);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgVerifieDifference(WDObjet expression1, WDObjet expression2)
	{
		dbgVerifieDifference(expression1, expression2, null, (String) null);
	}

	public static final void dbgVerifieDifference(WDObjet expression1, WDObjet expression2, String msg)
	{
		dbgVerifieDifference(expression1, expression2, msg, (String) null);
	}

	public static final void dbgVerifieDifference(WDObjet expression1, WDObjet expression2, String msg, String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[1]);
		try
		{
			WDAssert.checkDifference(expression1, expression2, msg, formattingArgs);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgSurErreur(CallbackSource onAssertFailed)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[2]);
		try
		{
			WDAssert.setAssertionFailedCallback(onAssertFailed);
		}
		finally
		{
			closable.release();
		}
	}

	public static final void dbgErreur(String ... formattingArgs)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[7]);
		try
		{
			// All arguments are joined into one message, and a failure is reported at once without
			// evaluating any condition.
			WDAssert.onAssertFailed(StringUtils.join(formattingArgs));
		}
		finally
		{
			closable.release();
		}
	}

	public static WDBooleen dbgActiveAssertion()
	{
		// This query overload opens no context, unlike the overload that changes the setting.
		return new WDBooleen(WDAssert.isAssertionActive());
	}

	public static WDBooleen dbgActiveAssertion(boolean actif)
	{
		WDContexte closable = ContextRegistry.openContexte(encodedStrings[4]);
		try
		{
			// The previous state is read before the change and returned, so the caller can restore
			// it. For example, if assertions are active and actif is false, the call returns true
			// and leaves assertions off.
			boolean was = WDAssert.isAssertionActive();
			WDAssert.setAssertionActive(actif);
			return new WDBooleen(was);
		}
		finally
		{
			closable.release();
		}
	}

	/**
	 * Only single-character strings are altered here. Such a character is XORed with 0x7E, and
	 * then with 0x5B by decodeString at index 0. Longer strings pass through unchanged.
	 */
	private static char[] toCharArray(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x7E);
		}
		return chars;
	}
}
