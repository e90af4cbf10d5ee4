/*
 * Nougat-level override that asks the activity for a boolean state by reflection. It calls a
 * public no-argument method on the activity's runtime class, whose name is decoded once at class
 * load.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;

import java.lang.reflect.Method;

public class NougatCompat extends LollipopCompat {
   // Chaîne encodée, décodée au chargement de la classe
   private static final String stateMethodName = decodeString(toXorChars(""));
    /**
     * Undoes the masking in place with a five-key XOR cycle over the character index, then interns
     * the result.
     */
    private static String decodeString(final char[] _chars) {
        char tmp;
        final int count = _chars.length;
        for (int i = 0; count > i; i++) {
            tmp = _chars[i];
            final int m = i % 5;
            _chars[i] = (char) (tmp^(m == 0 ? '\n' : m == 1 ? '*' : m == 2 ? '~':m == 3 ? 'l':'#'));
        }
        return new String(_chars).intern();
    }

    private static char[] toXorChars(final String _str) {
        final char[] tmp = _str.toCharArray();
        // A single-character input is first XORed with 0x23.
        if (tmp.length == 1) {
            tmp[0] ^= 0x23;
        }
        return tmp;
    }

    public NougatCompat() {
		super();
	}

    @Override
    public boolean checkActivityState(final Activity _activity) {
            try
            {
                // getMethod finds only public methods, including inherited ones. A missing method,
                // an invocation error, a null result or a non-Boolean result all end in the catch,
                // and false is reported.
                final Method method = _activity.getClass().getMethod(stateMethodName);
                return (Boolean) method.invoke(_activity);
            }
            catch (Exception e)
            {
            }
            return false;
    }
}
