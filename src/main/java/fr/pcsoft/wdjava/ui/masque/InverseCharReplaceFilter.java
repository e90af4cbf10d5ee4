/*
 * Substitutes characters using the two static sets in the reverse order from the other replace
 * filters: charSets[0] goes to StringUtils.replaceChars before charSets[1]. Both sets are derived
 * once at class load through toCharBuffer and decodeChars.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

class InverseCharReplaceFilter implements TextFilter
{
    private static final String[] charSets = {decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))};
    final MaskedInput maskedInput;

    InverseCharReplaceFilter(MaskedInput maskedInput)
    {
        this.maskedInput = maskedInput;
    }

    @Override
    public String filter(String text, int parseValue, InputField textComponent)
    {
        return fr.pcsoft.wdjava.core.utils.StringUtils.replaceChars(text, charSets[0], charSets[1]);
    }

    /**
     * Because XOR is its own inverse, running a result through this same keyed loop again restores
     * the input; the keys repeat every five chars.
     */
    private static String decodeChars(char[] chars) {
        int i = chars.length;

        for (int j = 0; j < i; j++) {
            int k;

            switch (j % 5) {
            case 0:
                k = 25;
                break;
            case 1:
                k = 104;
                break;
            case 2:
                k = 50;
                break;
            case 3:
                k = 4;
                break;
            default:
                k = 29;
            }

            chars[j] = ((char)(chars[j] ^ k));
        }

        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 29;
        }

        return chars;
    }
}
