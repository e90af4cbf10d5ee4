/*
 * Variant of JellyBeanMr1Compat that reads the secure setting as an integer flag instead of a
 * non-empty string, and keeps all other JellyBeanMr1Compat behavior. getInstance never returns it,
 * so it has to be constructed directly.
 */
package fr.pcsoft.wdjava.compat;

import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.Trace;

public class SecureSettingCompat extends JellyBeanMr1Compat 
{
    // Chaînes encodées, décodées au chargement de la classe
    private final static String[] encodedStrings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Undoes the masking in place with its own five-key XOR cycle over the character index, then
     * interns the result.
     */
    private static String decodeString(final char[] _chars) {
        char tmp;
        final int count = _chars.length;
        for (int i = 0; count > i; i++) {
            tmp = _chars[i];
            final int m = i % 5;
            _chars[i] = (char) (tmp ^ (m == 0 ? 'q' : m == 1 ? 'K' : m == 2 ? 'k' : m == 3 ? '\2' : 'N'));
        }
        return new String(_chars).intern();
    }

    private static char[] toXorChars(final String _str) {
        final char[] tmp = _str.toCharArray();
        // A single-character input is first XORed with 0x4e.
        if (tmp.length == 1) {
            tmp[0] ^= 0x4e;
        }
        return tmp;
    }

    public SecureSettingCompat() {
        super();
    }

    @Override
    public boolean isSecureSettingEnabled() {
        // Starts at 0 so that a missing setting, traced under the tag at index 0, reads as
        // disabled.
        int setting = 0;
        try {
            setting = Settings.Secure.getInt(ApplicationRuntime.getInstance().getResolver(),encodedStrings[1]);
        } catch ( Settings.SettingNotFoundException e ) {
            Trace.e(encodedStrings[0], e);
        }
        // Any non-zero value, such as 1 or -1, counts as enabled.
        return setting != 0;
    }
}
