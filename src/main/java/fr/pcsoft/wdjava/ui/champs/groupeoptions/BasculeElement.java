/*
 * Adapts one side of a WDInterrupteurABascule toggle to the UIElement interface. The secondary
 * flag picks the "on" side; otherwise the instance stands for the "off" side. Label reads and
 * writes go to the owner's toggleView on/off texts. The returned value maps to the owner's onValue
 * or offValue fields, so both sides work on the one owner's state. Reading or writing the plain
 * value is refused by raising an error.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.ui.UIElement;

class BasculeElement extends UIElement {
	/**
	 * Built once at class load; getValeur uses indexes 3 and 4, and setValeur uses indexes 0 to 2.
	 */
	private static final String[] encodedNames = {decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")),
			decode(toKeyChars("")), decode(toKeyChars("")) };
	final WDInterrupteurABascule owner;
	boolean secondary;

	public BasculeElement(WDInterrupteurABascule interrupteurABascule,
			boolean secondary) {
		owner = interrupteurABascule;
		this.secondary = secondary;
	}

	@Override
	public String getNomType() {
		return "";
	}

	@Override
	public HFContextListener getElementProjet() {
		return owner.getElementProjet();
	}

	@Override
	public WDChaine getLibelle() {
		CharSequence res;
		if (secondary) {
			res = owner.toggleView.getTextOn();
		} else {
			res = owner.toggleView.getTextOff();
		}
		return new WDChaine(res.toString());
	}

	@Override
	public void setLibelle(String libelle) {
		if (secondary) {
			owner.toggleView.setTextOn(libelle);
		} else {
			owner.toggleView.setTextOff(libelle);
		}
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public WDObjet getValeur() {
		// Raises a two-message error; callers receive null once raiseError returns.
		String[] erreurs = new String[2];
		erreurs[0] = LocalizedMessages.getMessage(encodedNames[3],
				getNomType());
		erreurs[1] = LocalizedMessages.getMessage(encodedNames[4],
				getNomType());
		WDErreurManager.raiseError(erreurs);
		return null;
	}

	@Override
	public void setValeur(WDObjet value) {
		String[] erreurs = new String[2];
		erreurs[0] = LocalizedMessages.getMessage(encodedNames[2],
				getNomType());
		// The second message joins two localized strings with a single space, the first formatted
		// with getName() and getNomType().
		erreurs[1] = LocalizedMessages.getMessage(encodedNames[1], getName(),
				getNomType())
				+ " "
				+ LocalizedMessages.getMessage(encodedNames[0], new String[0]);
		WDErreurManager.raiseError(erreurs);
	}

	@Override
	public WDObjet getValeurRenvoyee() {
		if (secondary) {
			return owner.onValue;
		}
		return owner.offValue;
	}

	@Override
	public void setValeurRenvoyee(WDObjet valeur) {
		// valeur must be non-null, since getClone is called on it; what is stored on the owner is
		// the result of getClone, not valeur itself.
		WDObjet tmp = valeur.getClone();
		if (secondary) {
			owner.onValue = tmp;
		} else {
			owner.offValue = tmp;
		}
	}

	/**
	 * XORs each char in place with one of five key values, chosen by the char's index modulo 5,
	 * then interns the resulting string.
	 */
	private static String decode(char[] enc) {
		int size = enc.length;
		int i;
		int keyIndex;
		for (i = 0; size > i; i++) {
			keyIndex = i % 5;
			enc[i] = (char) (enc[i] ^ (keyIndex == 0 ? 59 : (keyIndex == 1 ? 48
					: (keyIndex == 2 ? 75 : (keyIndex == 3 ? 88 : 118)))));
		}
		return new String(enc).intern();
	}

	/**
	 * A one-char input is first XORed with the fifth key value used by decode; longer inputs pass
	 * through unchanged.
	 */
	private static char[] toKeyChars(String pass) {
		char[] res = pass.toCharArray();
		if (res.length == 1) {
			int a = res[0];
			res[0] = (char) (a ^ 118);
		}
		return res;
	}

}
