/*
 * Character-substitution filter: filter hands text to StringUtils.replaceChars with charSets[1] as
 * the first set and charSets[0] as the second. Both sets are fixed at class load via toCharBuffer
 * and decodeChars, and no caret state is changed.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

class ExtraCharReplaceFilter implements TextFilter
{
    private static final String[] charSets = {decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))};
    final MaskedInput maskedInput;

    ExtraCharReplaceFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        return fr.pcsoft.wdjava.core.utils.StringUtils.replaceChars(text, charSets[1], charSets[0]);
    }

    private static String decodeChars(char[] chars) {
        int i = chars.length;

        for (int j = 0; j < i; j++) {
            int k;

            switch (j % 5) {
            case 0:
                k = 83;
                break;
            case 1:
                k = 28;
                break;
            case 2:
                k = 103;
                break;
            case 3:
                k = 38;
                break;
            default:
                k = 92;
            }

            chars[j] = ((char)(chars[j] ^ k));
        }

        return new String(chars).intern();
    }

    /**
     * Copies the string to a new array. Only a one-char array is XORed here, and decodeChars then
     * XORs it again with its position-0 key.
     */
    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 92;
        }

        return chars;
    }
}
