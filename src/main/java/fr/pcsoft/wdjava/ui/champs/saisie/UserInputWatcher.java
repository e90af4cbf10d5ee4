/*
 * A TextWatcher that also receives an end-of-input callback with the text and a flag.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import android.text.TextWatcher;

public interface UserInputWatcher extends TextWatcher {
	/**
	 * Fin de saisie utilisateur
	 */
	void onUserInputEnd(String s, boolean bSaisieEnTexte);
}
