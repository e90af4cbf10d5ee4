/*
 * Jelly Bean MR1 override of getScreenSize whose real-size path reads the full display with
 * getRealSize, while the non-real path is left to the parent class. When no activity is current,
 * it falls back to a WindowManager fetched from the application context. That service's name is
 * decoded once at class load.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;
import android.graphics.Point;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

public class JellyBeanMr1Compat extends JellyBeanCompat {
    // Chaîne encodée, décodée au chargement de la classe
    private static final String systemServiceName = decodeString(toXorChars(""));

    /**
     * Uses the same in-place, per-index five-key XOR scheme as the other compat classes, with its
     * own keys, and then interns the result.
     */
    private static String decodeString(final char[] _chars) {
        char tmp;
        final int count = _chars.length;
        for (int i = 0; count > i; i++) {
            tmp = _chars[i];
            final int m = i % 5;
            _chars[i] = (char) (tmp ^ (m == 0 ? 'w' : m == 1 ? 'V' : m == 2 ? '@' : m == 3 ? '\n' : '\26'));
        }
        return new String(_chars).intern();
    }

    private static char[] toXorChars(final String _str) {
        final char[] tmp = _str.toCharArray();
        // A single-character input is first XORed with 0x16.
        if (tmp.length == 1) {
            tmp[0] ^= 0x16;
        }
        return tmp;
    }

    public JellyBeanMr1Compat() {
        super();
    }

    @Override
    public Point getScreenSize(final boolean _real) {
        if (_real) {
            // The point starts at 0,0 and stays that way if no WindowManager is obtained.
            final Point size = new Point();
            final Activity activite = ActivityContext.getCurrentActivity();
            WindowManager wm = null;
            if (activite != null) {
                wm = activite.getWindowManager();
            } else {
                // The cast expects the named system service to be a WindowManager, and any other
                // type raises ClassCastException.
                wm = (WindowManager) ApplicationRuntime.getInstance().getContext().getSystemService(systemServiceName);
            }
            if (wm != null) {
                wm.getDefaultDisplay().getRealSize(size);
            }
            return size;
        } else {
            // Non-real requests go to IceCreamSandwichCompat's getSize-based path.
            return super.getScreenSize(_real);
        }
    }
}
