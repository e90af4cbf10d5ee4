/*
 * Maps the three standard dialog buttons to a WDEntier4 result, dismisses the dialog, and hands
 * that same WDEntier4 object to the callback if one is set. Any other button value triggers an
 * assertion and leaves the result unchanged.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class MsgBoxClickListener implements DialogInterface.OnClickListener {
	private static final String message;

	final WDMsgBoxManagerImpl owner;

	final WDEntier4 resultat;

	final WDCallback callback;

	public void onClick(DialogInterface dialoginterface, int which) {
		// Neutral (-3) gives 2, negative (-2) gives 0 and positive (-1) gives 1.
		switch (which) {
			case -3:
				resultat.setValeur(2);
				break;

			case -2:
				resultat.setValeur(0);
				break;

			case -1:
				resultat.setValeur(1);
				break;

			// The previous value stays in resultat here, yet the dialog is still dismissed and the
			// callback still runs.
			default:
				AssertChecks.assertAlways(message);
				break;
		}
		dialoginterface.dismiss();
		if (callback != null) {
			callback.execute(new WDObjet[]{resultat});
		}
	}

	MsgBoxClickListener(WDMsgBoxManagerImpl manager, WDEntier4 entier, WDCallback cb) {
		owner = manager;
		resultat = entier;
		callback = cb;
	}

	static {
		message = decrypt(toCharArray(""));

	}

	/**
	 * XORs each char in place with a key that cycles every five positions (120, 58, 34, 91, 112)
	 * and interns the result.
	 */
	private static String decrypt(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= i % 5 == 0 ? 120
				: i % 5 == 1 ? 58
				: i % 5 == 2 ? 34
				: i % 5 == 3
				? 91
				: 112;
		return new String(chars).intern();

	}

	private static char[] toCharArray(String string) {
		char[] encArray = string.toCharArray();
		if (encArray.length == 1)
			encArray[0] ^= 112;
		return encArray;

	}

}
