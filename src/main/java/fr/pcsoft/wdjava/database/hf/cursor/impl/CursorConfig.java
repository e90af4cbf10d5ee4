/*
 * Mutable holder of a text, an index, a count and a state. Its private constructor resets them to
 * an empty text, zero counters and DEFAULT_STATE. Its five string constants are produced at class
 * load by toDecryptBuffer followed by decrypt.
 */
package fr.pcsoft.wdjava.database.hf.cursor.impl;

final class CursorConfig {

    /**
     * Konstruktor
     */
    private CursorConfig() {
        text = "";
        index = 0;
        count = 0;
        state = DEFAULT_STATE;
    }

    /**
     * XORs each character in place with 26, 78, 8, 46 or 38, picked by position modulo 5, and
     * interns the result.
     */
    private static String decrypt(char le[]) {
        int n = le.length;
        int idx = 0;
        while (idx < n) {
            char c = le[idx];
            switch (idx % 5) {
            case 0:
                c = (char) (c ^ 26);
                break;
            case 1:
                c = (char) (c ^ 78);
                break;
            case 2:
                c = (char) (c ^ 8);
                break;
            case 3:
                c = (char) (c ^ 46);
                break;
            default:
                c = (char) (c ^ 38);
            }
            le[idx] = c;
            idx++;
        }
        return new String(le).intern();
    }

    /**
     * Only single-character input is pre-XORed with 38.
     */
    private static char[] toDecryptBuffer(String le) {
        char v[] = le.toCharArray();
        if (v.length == 1) {
            v[0] = (char) (v[0] ^ 38);
        }
        return v;
    }

    static final String CONFIG_TEXT = CursorConfig.decrypt(toDecryptBuffer(""));

    static final String DEFAULT_STATE = CursorConfig.decrypt(toDecryptBuffer(""));

    static final String EXTRA_TEXT = CursorConfig.decrypt(toDecryptBuffer(""));

    static final String OPTION_TEXT = CursorConfig.decrypt(toDecryptBuffer(""));

    static final String ALT_TEXT = CursorConfig.decrypt(toDecryptBuffer(""));

    String text;

    int index;

    int count;

    String state;
}
