/*
 * Formatting step that substitutes strings[0] with strings[1] in the incoming text through
 * StringUtils.replace; the pair is built once when the class initialises.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class TextReplaceFilter implements TextFilter {
    private static final String[] strings;

    final MaskedInput owner;

    @Override
    public String format(String input, int mode, InputField control) {
        return StringUtils.replace(input, strings[0], strings[1]);
    }

    TextReplaceFilter(MaskedInput maskedInput) {
        owner = maskedInput;
    }

    /**
     * Each char is XORed in place with the mask for its index modulo 5 (index 8 uses 0x0e); the
     * result is interned.
     */
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            char c = encoded[i];
            int mask;
            switch (i % 5) {
                case 0:  mask = 0x19; break;
                case 1:  mask = 0x30; break;
                case 2:  mask = 0x74; break;
                case 3:  mask = 0x0e; break;
                default: mask = 0x16; break;
            }
            encoded[i] = (char)(c ^ mask);
        }
        return new String(encoded).intern();
    }

    private static char[] toCharArray(String key) {
        char[] chars = key.toCharArray();
        // A one-char key gets an extra 0x16, so its net mask is 0x16^0x19 = 0x0f.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x16);
        }
        return chars;
    }

    static {
        // Filled by class initialisation, so format always finds two entries.
        String[] arr = new String[2];
        arr[0] = decode(toCharArray(""));
        arr[1] = decode(toCharArray(""));
        strings = arr;
    }
}
