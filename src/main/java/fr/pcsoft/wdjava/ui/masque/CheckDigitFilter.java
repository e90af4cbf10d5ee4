/*
 * Appends a computed key when the eighth digit is typed and selects it, leaving all other input
 * unchanged.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre turbo ajoutant automatiquement la clé de contrôle après le huitième chiffre saisi.
 */
class CheckDigitFilter implements TextFilter
{
    final MaskedInput maskedInput;

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        if (text.length() != 1) {
            return text;
        }

        char c = text.charAt(0);

        if (!Character.isDigit(c)) {
            return text;
        }

        String str = textComponent.getTexteAffiche();

        // Example: shown "1234567" and typed "8" gives "8" plus computeKey("12345678"). The range
        // test keeps only ASCII 0-9, which isDigit alone would not.
        if ((str.length() == 7) && (c > '/') && (c < ':'))
        {
            text = text + fr.pcsoft.wdjava.core.utils.StringUtils.computeKey(str + text);

            // Selects positions 8 to 9, the first key char after the eight digits.
            this.maskedInput.selectionStart = 8;
            this.maskedInput.selectionEnd = 9;
        }

        return text;
    }

    CheckDigitFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }
}
