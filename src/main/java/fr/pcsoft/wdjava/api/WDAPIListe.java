/*
 * Adds comboOuvre to the list API inherited from WDAPIListe_Commun. comboOuvre resolves its
 * argument as a ComboControl with the inherited getTypedControl and calls deroule on it, inside a
 * context that is released in finally.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.combo.ComboControl;

public class WDAPIListe extends WDAPIListe_Commun {

	/**
	 * synchronized on the WDAPIListe class, so concurrent calls run one at a time.
	 */
	public synchronized static void comboOuvre(WDObjet aC)
	{
		
		// Passes the literal context code 12.
		WDContexte c=ContextRegistry.openContext(label,12);
		try
		{
			// 1 is the parameter position reported if aC is not a ComboControl; true is passed
			// through to getTypedControl unchanged.
			getTypedControl(aC, 1,true, ComboControl.class).deroule();
		}
		finally
		{
			c.release();
		}
	}

	
	/**
	 * The single context name, decoded once at class initialization.
	 */
	private static final String label=decode(prepare(""));

	// XORs each character with a five-value repeating key
	private static String decode(char s[]) {
		 int k = s.length;
		for (int i = 0; k > i; i++) {
			char c = s[i];
			switch (i % 5) {
				case 0:
					c^=110;
					break;
				case 1:
					c^=15;
					break;
				case 2:
					c^=9;
					break;
				case 3:
					c^=3;
					break;
				case 4:
					c^=108;
					break;
			}
			s[i] = c;
		}
		return new String(s).intern();
	}

	/**
	 * Only a single-character input is XORed, with 108, before decode runs.
	 */
	private static char[] prepare(String str) {

		char chars[] = str.toCharArray();
		int len = chars.length;
		if (len == 1)
			chars[0] ^= 108;
		return chars;

	}
}
