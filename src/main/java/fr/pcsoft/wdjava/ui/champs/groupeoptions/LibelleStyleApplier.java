/*
 * Validation state for an option group: the group is never editable, always reports isOk, and
 * counts as valid once at least one option is selected. applyCadres swaps the group's outer frame,
 * inner frame, colour and label text colour. It first saves the current values into a target pair,
 * then applies those set in a source pair.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.CadrePair;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampValidationState;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class LibelleStyleApplier extends ChampValidationState {

	final WDGroupeOptionsBase owner;
	private static final String encodedLookup = xorDecode(toXorChars(""));
	
	// Décodage des chaînes obfusquées
	private static String xorDecode(char[] enc) {
		// Each char is XORed in place with one of five key values, chosen by index modulo 5; the
		// result is interned.
		int size = enc.length;
		int i;
		int keyIndex;
		for (i = 0; size > i; i++) {
			keyIndex = i % 5;
			enc[i] = (char) (enc[i] ^ (keyIndex == 0 ? 65 : (keyIndex == 1 ? 64
					: (keyIndex == 2 ? 91 : (keyIndex == 3 ? 54 : 102)))));
		}
		return new String(enc).intern();
	}

	private static char[] toXorChars(String pass) {
		// A one-char input gets an extra XOR with the fifth key value before xorDecode runs.
		char[] res = pass.toCharArray();
		if (res.length == 1) {
			int a = res[0];
			res[0] = (char) (a ^ 102);
		}
		return res;
	}
	
	LibelleStyleApplier(WDGroupeOptionsBase groupeOptions,ChampHost host) {
		super(host);
		owner = groupeOptions;
	}

	@Override
	public  boolean isOk() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public boolean isValueValid() {
		// Only the first optionCount entries are scanned, so a group with zero options is invalid.
		// Example: with three options and only the third selected, true is returned on the third
		// pass.
		for (int i = 0; i < owner.optionCount; i++) {
			if (owner.options[i].isSelectionnee()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String computeText() {
		// The message is looked up from encodedLookup with no arguments.
		return LocalizedMessages.getMessageFromPrimary(encodedLookup, new String[0]);
	}

	@Override
	public void applyCadres(CadrePair from, CadrePair to) {
		if (to != null) {
			// Saves the current look into to, so that a later call can put it back.
			to.secondCadre = owner.cadreExterieur;
			to.firstCadre = owner.cadreInterne;
			to.secondIndex = owner.couleur;

			to.firstIndex = owner.getCompLibelle().getCurrentTextColor();
		}
		// from must be non-null. Null frames and -1 indices mean "leave as is"; for example,
		// from.secondIndex == -1 keeps the current colour while a set firstIndex still recolours
		// the label.
		if (from.secondCadre != null) {
			owner.setCadreExterieur(from.secondCadre);
		}
		if (from.firstCadre != null) {
			owner.setCadreInterne(from.firstCadre);
		}
		if (from.secondIndex != -1) {
			owner.appliquerCouleur(from.secondIndex);
		}
		if (from.firstIndex != -1) {
			ViewUtils.setTextColor(owner.getCompLibelle(),
                    ColorUtils2.toDisplayColor(from.firstIndex));
		}
	}

}
