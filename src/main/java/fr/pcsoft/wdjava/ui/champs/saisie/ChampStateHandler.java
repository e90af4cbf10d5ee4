/*
 * Per-field state object held by a Descriptor. It judges the entered text against a MaskControl,
 * or the date and time of a DateTimeMask, and moves frames and colours between the field and
 * CadrePair holders. It also supplies a localized message text. Each check reads the owner's
 * current mask, edit view and value when it is called, so every answer follows the live state of
 * the field.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.CadrePair;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampValidationState;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.masque.DateTimeMask;
import fr.pcsoft.wdjava.ui.masque.MaskControl;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class ChampStateHandler extends ChampValidationState {

	private final static String lookupName = decode(encode(""));

	final Descriptor owner;

	ChampStateHandler(Descriptor descriptor, ChampHost componentHost) {
		super(componentHost);
		owner = descriptor;
	}

	@Override
	public boolean isOk() {
		boolean bOk = true;
		// With a MaskControl, an unfocused field is checked on the mask's raw text. While the
		// field is focused, or when the raw text is null, the displayed text is checked instead,
		// so typing in progress is judged as it appears.
		if (owner.mask instanceof MaskControl) {
			String sUnmasked = null;
			// Si on est en train de saisir un texte on retourne la saisie à la volée sinon celle du réel
			if (!owner.editText.isFocused())
				sUnmasked = ((MaskControl)owner.mask).getRawText(owner);
			if (sUnmasked==null) 
				sUnmasked = owner.getTexteAffiche();
			bOk = ((MaskControl)owner.mask).isValidInput(owner, sUnmasked);
		} else if (owner.mask instanceof DateTimeMask) {
			// Only the parts the mask holds are checked: a null date or time is skipped, so a
			// time-only mask is judged on its time alone. Any other kind of mask leaves bOk true.
			WDDate dateSeule = ((DateTimeMask) owner.mask).getDate();
			WDHeure heureSeule = ((DateTimeMask) owner.mask).getTime();
			if ((dateSeule != null && !dateSeule.isValid())
					|| (heureSeule != null && !heureSeule.isValid()))
				bOk = false;
		}
		return bOk;
	}

	@Override
	public void applyCadres(CadrePair cadre1, CadrePair cadre2) {
		// cadre2, when given, first receives the field's current outer and inner frames, colour
		// index and label text colour, before cadre1 changes them.
		if (cadre2 != null) {
			cadre2.secondCadre = owner.outerCadre;
			cadre2.firstCadre = owner.innerCadre;
			cadre2.secondIndex = owner.colorIndex;
			cadre2.firstIndex = owner.getCompLibelle().getCurrentTextColor();
		}
		// In cadre1, a null frame or an index of -1 means that setting is left as it is.
		if (cadre1.secondCadre != null)
			owner.setCadreExterieur(cadre1.secondCadre);
		if (cadre1.firstCadre != null)
			owner.setCadreInterne(cadre1.firstCadre);
		if (cadre1.secondIndex != -1)
			owner.appliquerCouleur(cadre1.secondIndex);
		if (cadre1.firstIndex != -1)
			ViewUtils.setTextColor(owner.getCompLibelle(), ColorUtils2.toDisplayColor(cadre1.firstIndex));
	}

	@Override
	public boolean isValueValid() {
		// A null or empty value counts as invalid.
		return !StringUtils.isNullOrEmpty(owner.value);
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public String computeText() {
		return LocalizedMessages.getMessageFromPrimary(lookupName);
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5. The result is
	 * interned, so equal strings share one instance.
	 */
	private static String decode(char[] result) {
		for (int index = 0, type = result.length; type > index; ++index) {
			int key = index % 5;
			result[index] ^= key == 0 ? 67 : key == 1 ? 77 : key == 2 ? 12 : key == 3 ? 30 : 97;
		}
		return new String(result).intern();
	}

	/**
	 * Only a one-character array is changed, XORed with 97. Arrays of any other length come back
	 * with their characters untouched.
	 */
	private static char[] encode(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1)
			result[0] ^= 97;
		return result;
	}

}
