/*
 * Formatting step that substitutes strings[0] with strings[1] in the incoming text through
 * StringUtils.replace; its two-entry table is decoded once at class load.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class ThirdReplaceFilter implements TextFilter {
    private static final String[] strings;

    final MaskedInput owner;

    ThirdReplaceFilter(MaskedInput maskedInput) {
        owner = maskedInput;
    }

    @Override
    public String format(String input, int mode, InputField control) {
        return StringUtils.replace(input, strings[0], strings[1]);
    }

    /**
     * XORs each char in place with the mask for its index modulo 5 (index 8 uses 0x4f) and interns
     * the result.
     */
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            char c = encoded[i];
            int mask;
            switch (i % 5) {
                case 0:  mask = 0x59; break;
                case 1:  mask = 0x12; break;
                case 2:  mask = 0x62; break;
                case 3:  mask = 0x4f; break;
                default: mask = 0x49; break;
            }
            encoded[i] = (char)(c ^ mask);
        }
        return new String(encoded).intern();
    }

    private static char[] toCharArray(String key) {
        char[] chars = key.toCharArray();
        // Single-char keys are pre-XORed with 0x49, a net mask of 0x49^0x59 = 0x10.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x49);
        }
        return chars;
    }

    static {
        // Built during class initialisation, before format indexes the table.
        String[] arr = new String[2];
        arr[0] = decode(toCharArray(""));
        arr[1] = decode(toCharArray(""));
        strings = arr;
    }
}
