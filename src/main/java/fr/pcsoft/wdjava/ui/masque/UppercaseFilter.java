/*
 * Passes the text through StringUtils.removeAccents before uppercasing it with the default locale;
 * null is returned as null.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre turbo transformant automatiquement le texte saisi en majuscules.
 */
class UppercaseFilter implements TextFilter
{
    final MaskedInput maskedInput;

    UppercaseFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        String result = text;

        if (result != null) {
            // Accent removal runs before toUpperCase, unlike UppercaseFilter2, which only
            // uppercases.
            result = fr.pcsoft.wdjava.core.utils.StringUtils.removeAccents(result).toUpperCase();
        }

        return result;
    }
}
