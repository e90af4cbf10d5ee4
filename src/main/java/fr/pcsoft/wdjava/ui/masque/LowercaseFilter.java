/*
 * Lowercases incoming text of any length with String.toLowerCase, which follows the JVM default
 * locale. A null text is returned as null rather than failing.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre turbo transformant automatiquement le texte saisi en minuscule.
 */
class LowercaseFilter implements TextFilter
{
    final MaskedInput maskedInput;

    LowercaseFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        String result = text;

        if (result != null) {
            result = result.toLowerCase();
        }

        return result;
    }
}
