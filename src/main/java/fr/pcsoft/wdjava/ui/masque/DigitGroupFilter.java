/*
 * Inserts a space before the 4th, 7th and 10th characters of the given text, so the spacing
 * depends only on this chunk, not on the shown text.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre turbo insérant un espace tous les trois caractères saisis (jusqu'au dixième caractère).
 */
class DigitGroupFilter implements TextFilter
{
    final MaskedInput maskedInput;

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        int lgMax = text.length();

        int capacity = 3 + lgMax;

        StringBuffer bf = new StringBuffer(capacity);

        int count = 0;

        for (int index = 0; index < lgMax; index++) {
            char c = text.charAt(index);

            // Example: "1234567890123" gives "123 456 789 0123"; the count <= 9 test stops further
            // spaces.
            if ((count > 0) && (count % 3 == 0) && (count <= 9)) {
                bf.append(' ');
            }

            bf.append(c);
            count++;
        }

        return bf.toString();
    }

    DigitGroupFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }
}
