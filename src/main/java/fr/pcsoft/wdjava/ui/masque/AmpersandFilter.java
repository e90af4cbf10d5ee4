/*
 * Turns each '&' in the incoming text into '1', so "a&b&" becomes "a1b1"; a null input is returned
 * as null.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class AmpersandFilter implements TextFilter {
    final MaskedInput owner;

    @Override
    public String format(String input, int mode, InputField control) {
        return input != null ? StringUtils.replaceAll(input, "&", "1") : input;
    }

    AmpersandFilter(MaskedInput maskedInput) {
        owner = maskedInput;
    }
}
