/*
 * Uppercases typed text. For a single digit or space, it also appends a separating space once the
 * shown text holds 4, 9 or 20 non-space chars, and moves the caret past that space.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre turbo passant le texte saisi en majuscules et insérant automatiquement
 * un espace après le 4e, le 9e et le 20e caractère.
 */
class SpacedGroupFilter implements TextFilter
{
    final MaskedInput maskedInput;

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        String replacement = text.toUpperCase();

        if (replacement.length() != 1) {
            return replacement;
        }

        char c = replacement.charAt(0);

        if (!Character.isDigit(c))
            if (c != ' ') {
                return replacement;
            }
        String texteAffiche = textComponent.getTexteAffiche();

        String compact = fr.pcsoft.wdjava.core.utils.StringUtils.replace(texteAffiche, " ", "");

        // Spaces are stripped first so separators don't count. Example: shown "1234" and typed "5"
        // returns "5 " with the caret at 6, which is the shown length plus the typed char and the
        // space.
        if ((compact.length() == 4) || (compact.length() == 9) || (compact.length() == 20))
        {
            replacement = replacement + " ";

            this.maskedInput.selectionStart = (texteAffiche.length() + 2);
            this.maskedInput.selectionEnd = (texteAffiche.length() + 2);
        }

        return replacement;
    }

    SpacedGroupFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }
}
