/*
 * Formatting step that runs its table in reverse, substituting strings[1] with strings[0] through
 * StringUtils.replace; both entries are decoded once when the class loads.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class ReversedReplaceFilter implements TextFilter {
    private static final String[] strings;

    final MaskedInput owner;

    ReversedReplaceFilter(MaskedInput maskedInput) {
        owner = maskedInput;
    }

    @Override
    public String format(String input, int mode, InputField control) {
        return StringUtils.replace(input, strings[1], strings[0]);
    }

    /**
     * Each char is XORed in place with the mask for its index modulo 5 (index 8 uses 0x29), and
     * the string is then interned.
     */
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            char c = encoded[i];
            int mask;
            switch (i % 5) {
                case 0:  mask = 0x5a; break;
                case 1:  mask = 0x78; break;
                case 2:  mask = 0x77; break;
                case 3:  mask = 0x29; break;
                default: mask = 0x4c; break;
            }
            encoded[i] = (char)(c ^ mask);
        }
        return new String(encoded).intern();
    }

    private static char[] toCharArray(String key) {
        char[] chars = key.toCharArray();
        // A single-char key is pre-XORed with 0x4c, giving a net mask of 0x4c^0x5a = 0x16.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x4c);
        }
        return chars;
    }

    static {
        // Filled during class initialisation, before any format call reads it.
        String[] arr = new String[2];
        arr[0] = decode(toCharArray(""));
        arr[1] = decode(toCharArray(""));
        strings = arr;
    }
}
