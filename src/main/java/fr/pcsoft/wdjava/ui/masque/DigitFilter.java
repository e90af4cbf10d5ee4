/*
 * Keystroke filter that acts only on a single typed digit or '.', using the control's displayed
 * text and selection to decide. It can drop a repeated '.', or, off Android, swap the keystroke
 * for a stored string and set the owner's formatState and formatIndex.
 */
package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.champs.InputField;

class DigitFilter implements TextFilter {
    private static final String[] strings;

    final MaskedInput owner;

    @Override
    public String format(String input, int mode, InputField control) {
        String result = input;
        // Pasted or multi-character text is returned unchanged; input must not be null.
        if (input.length() == 1) {
            char ch = input.charAt(0);
            // Only process digits or '.'
            if (Character.isDigit(ch) || ch == '.') {
                String uiText = control.getTexteAffiche();
                int lastIdx = uiText.length();
                // A second '.' typed at the end of a text already ending with '.' is dropped
                if (ch == '.' && lastIdx > 0 && uiText.charAt(lastIdx - 1) == '.'
                        && control.getDebutSelection() == control.getFinSelection()
                        && control.getFinSelection() == lastIdx) {
                    return "";
                }
                // Formatting has a side effect here: a match overwrites the owner's formatState
                // and formatIndex.
                if (DeviceUtils.getPlatform() != PlatformType.ANDROID) {
                    if (uiText.equals(strings[3]) && ch == '7') {
                        result = strings[0];
                        owner.formatState = 3;
                        owner.formatIndex = 9;
                    }
                    else if (uiText.equals(strings[2]) && ch == '2') {
                        result = strings[1];
                        owner.formatState = 3;
                        owner.formatIndex = 8;
                    }
                }
            }
        }
        return result;
    }

    DigitFilter(MaskedInput maskedInput) {
        owner = maskedInput;
    }

    /**
     * Mutates the array in place, XORing each char with a mask chosen by index modulo 5 (index 7
     * uses 0x48), then interns the string.
     */
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            char c = encoded[i];
            int mask;
            switch (i % 5) {
                case 0:  mask = 0x27; break;
                case 1:
                case 2:  mask = 0x48; break;
                case 3:  mask = 0x18; break;
                default: mask = 0x24; break;
            }
            encoded[i] = (char)(c ^ mask);
        }
        return new String(encoded).intern();
    }

    private static char[] toCharArray(String key) {
        char[] chars = key.toCharArray();
        // A one-char key is pre-XORed with 0x24, so its net mask after decode is 0x24^0x27 = 0x03.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x24);
        }
        return chars;
    }

    static {
        // Built once at class initialisation, so all four entries exist before format reads them.
        String[] arr = new String[4];
        arr[0] = decode(toCharArray(""));
        arr[1] = decode(toCharArray(""));
        arr[2] = decode(toCharArray(""));
        arr[3] = decode(toCharArray(""));
        strings = arr;
    }
}
