/*
 * Substitutes characters in typed text via StringUtils.replaceChars, using two character sets that
 * the static initializer builds once by passing strings through toCharBuffer and then decodeChars;
 * filter passes index 1 before index 0 and never touches the caret or maskedInput.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

class AltCharReplaceFilter implements TextFilter
{
    private static final String[] charSets = {decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))};
    final MaskedInput maskedInput;

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        return fr.pcsoft.wdjava.core.utils.StringUtils.replaceChars(text, charSets[1], charSets[0]);
    }

    AltCharReplaceFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }

    /**
     * XORs each char in place with a key picked by its position modulo 5, with positions 2 and 3
     * sharing one key, and returns the interned string.
     */
    private static String decodeChars(char[] chars) {
        int i = chars.length;

        for (int j = 0; j < i; j++) {
            int k;

            switch (j % 5) {
            case 0:
                k = 60;
                break;
            case 1:
                k = 94;
                break;
            case 2:
            case 3:
                k = 54;
                break;
            default:
                k = 48;
            }

            chars[j] = ((char)(chars[j] ^ k));
        }

        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 48;
        }

        return chars;
    }
}
