/*
 * Guards single-key entry of a code in dash-separated digit groups. It counts the dashes already
 * shown to find the current group, returns an empty string once a group is full, and adds the dash
 * itself when a group fills. After the third group it also appends a mod-11 check character, and
 * it writes the caret into maskedInput.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre turbo insérant automatiquement les tirets et le caractère de contrôle
 * d'un code saisi par groupes séparés par des tirets.
 */
class DashedCodeFilter implements TextFilter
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
            if (c != '-') {
                return text;
            }
        }

        String texteAffiche = textComponent.getTexteAffiche();

        // Limit -1 keeps trailing empty groups, so "1234-" gives two sections and index 1 right
        // after a dash.
        String[] sections = texteAffiche.split("-", -1);

        int index = sections.length - 1;
        int length = sections[index].length();

        String newText = text;

        switch (index) {
            case 0:
                // With no dash yet, the group holds at most 5 chars, and typing the fifth digit
                // adds the dash. Example: "1234" plus "5" returns "5-" with the caret at 6.
                if ((length == 5) && (c != '-')) {
                    newText = "";
                } else if ((Character.isDigit(c)) && (length == 4)) {
                    newText = text + "-";
                    this.maskedInput.selectionStart = (texteAffiche.length() + 2);
                    this.maskedInput.selectionEnd = (texteAffiche.length() + 2);
                }
                break;
            case 1:
                // Limits count from the first group: the first two groups total 8 digits, and the
                // dash is added as the eighth is typed.
                if ((length == 8 - sections[0].length()) && (c != '-')) {
                    newText = "";
                } else if ((Character.isDigit(c)) && (length == 7 - sections[0].length())) {
                    newText = text + "-";
                    this.maskedInput.selectionStart = (texteAffiche.length() + 2);
                    this.maskedInput.selectionEnd = (texteAffiche.length() + 2);
                }
                break;
            case 2:
                if ((length == 9 - (sections[0].length() + sections[1].length())) && (c != '-')) {
                    newText = "";
                } else if ((Character.isDigit(c)) && (length == 8 - (sections[0].length() + sections[1].length()))) {
                    newText = text + "-";

                    // Rebuilds the text as it will look after insertion at parseValue, then strips
                    // the dashes to weigh the digits.
                    String fullText = texteAffiche.substring(0, parseValue) + newText + texteAffiche.substring(parseValue);

                    String key = fr.pcsoft.wdjava.core.utils.StringUtils.replace(fullText, "-", "");

                    int i = key.length();
                    int j = 0;
                    int k = 0;

                    // Somme pondérée des chiffres (poids décroissants à partir de 10), modulo 11
                    for (; j < i; j++) {
                        k += Character.digit(key.charAt(j), 10) * (10 - j);
                    }

                    // Example: digits 000000001 weigh 1*2 = 2, so k = 11 - 2 = 9 and "9" is
                    // appended. A remainder of 0 gives 11, which is mapped to 0.
                    k = 11 - k % 11;

                    if (k == 11) {
                        k = 0;
                    }

                    // A result of 10 appends this literal instead of a number.
                    if (k == 10) {
                        newText = newText + "";
                    } else {
                        newText = newText + k;
                    }

                    this.maskedInput.selectionStart = (texteAffiche.length() + newText.length());
                    this.maskedInput.selectionEnd = (texteAffiche.length() + newText.length());
                }
                break;
            case 3:
                // After the third dash only a digit or X passes; anything else, dash included,
                // yields an empty string.
                if (((Character.isDigit(c)) || (c == 'X'))) {
                    break;
                }
                newText = "";
        }

        return newText;
    }

    DashedCodeFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }
}
