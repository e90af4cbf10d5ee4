/*
 * Handles mandatory input for a combo. A value counts as entered only when an item is selected,
 * and the message text comes from a localized lookup. Frame and colour changes for the validation
 * state are applied directly to the combo. Before changing them, the current ones are saved into
 * the caller's pair so they can be put back later.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.CadrePair;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampValidationState;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Classe permettant de gérer la saisie obligatoire pour un combo.
 * 
 */
class ComboValidator extends ChampValidationState {
	private static final String typeName = xorDecode(toXorChars(""));
	final WDCombo combo;

	ComboValidator(final WDCombo combo, final ChampHost host) {
		super(host);
		this.combo = combo;
	}

	@Override
	public boolean isValueValid() {
		// A negative selectedIndex means no selection; any index from 0 upward satisfies the
		// requirement.
		return combo.selectedIndex >= 0;
	}

	@Override
	public boolean isOk() {
		return true;
	}

	@Override
	public String computeText() {
		return LocalizedMessages.getMessageFromPrimary(typeName, new String[0]);
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void applyCadres(final CadrePair cadres, final CadrePair previousCadres) {
		// When previousCadres is given, the combo's current outer and inner frames, style colour 2
		// and label text colour are captured before anything is changed.
		if (previousCadres != null) {
			previousCadres.secondCadre = combo.cadreExterieur;
			previousCadres.firstCadre = combo.cadreInterne;
			final ColorValue color = (ColorValue) combo.styleValues.getValue(2);
			if (color != null)
				previousCadres.secondIndex = color.getColor();

			previousCadres.firstIndex = combo.getCompLibelle().getCurrentTextColor();
		}
		if (cadres.secondCadre != null)
			combo.setCadreExterieur(cadres.secondCadre);

		if (cadres.firstCadre != null)
			combo.setCadreInterne(cadres.firstCadre);

		// A zero colour index means "leave unchanged", so a colour of 0 is never pushed to the
		// combo.
		if (cadres.secondIndex != 0)
			combo.styleValues.setValue(2, ColorUtils2.toColor(cadres.secondIndex));

		if (cadres.firstIndex != 0)
			ViewUtils.setTextColor(combo.getCompLibelle(), ColorUtils2.toDisplayColor(cadres.firstIndex));

		// On demande le raffraichissement de l'ensemble
		combo.repeindreChamp();
	}

	/**
	 * XORs each character with a key that cycles every five positions, then interns the result so
	 * equal keys share one instance.
	 */
	private static String xorDecode(final char[] enc) {
		int l = enc.length;
		for (int i = 0; l > i; i++) {
			char c = enc[i];
			int k = i % 5;
			enc[i] = (char) (c ^ ((k == 0) ? 100 : (k == 1) ? 0x78 : (k == 2) ? 0x42 : (k == 3) ? 0x54 : 0x2a));
		}
		return new String(enc).intern();
	}

	private static char[] toXorChars(final String str) {
		final char[] chars = str.toCharArray();
		// Only a one-character input gets this extra XOR; longer inputs pass through unchanged.
		if (chars.length == 1)
			chars[0] ^= 42;
		return chars;
	}
}
