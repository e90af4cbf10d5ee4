/*
 * ICS-level overrides giving real scroll checks and a screen size read from the current activity's
 * default display. Its own string table is decoded once when the class loads. Two entries name
 * Display getters that are looked up by reflection for the real size, and one is a trace tag. If
 * that lookup fails, the base class's metrics-based size is returned.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.Trace;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.lang.reflect.Method;

public class IceCreamSandwichCompat extends HoneycombCompat {
    // Chaînes encodées, décodées au chargement de la classe
    private static final String[] encodedStrings = new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * Undoes the character masking in place. Each char is XORed with one of five keys picked by
     * its index modulo 5, and the result is interned.
     */
    private static String decodeString(final char[] _chars) {
        char tmp;
        final int count = _chars.length;
        for (int i = 0; count > i; i++) {
            tmp = _chars[i];
            final int m = i % 5;
            _chars[i] = (char) (tmp ^ (m == 0 ? 'K' : m == 1 ? 'S' : m == 2 ? 'i' : m == 3 ? '\35' : 'n'));
        }
        return new String(_chars).intern();
    }

    /**
     * A single-character string gets an extra XOR with 0x6e before the per-index pass.
     */
    private static char[] toXorChars(final String _str) {
        final char[] tmp = _str.toCharArray();
        if (tmp.length == 1) {
            tmp[0] ^= 0x6e;
        }
        return tmp;
    }

    public IceCreamSandwichCompat() {
        super();
    }

    @Override
    public final boolean canScrollHorizontally(View _view, int _direction) {
        return _view.canScrollHorizontally(_direction);
    }

    @Override
    public final boolean canScrollVertically(View _view, int _direction) {
        return _view.canScrollVertically(_direction);
    }

    @Override
    public Point getScreenSize(final boolean _real) {
        // With no current activity, the returned point stays at 0,0.
        final Point size = new Point();
        final Activity activite = ActivityContext.getCurrentActivity();
        if (activite != null) {
            final Display display = activite.getWindowManager().getDefaultDisplay();
            if (_real) {
                try {
                    // For the real size, width and height come from two Display methods looked up
                    // by the names at indexes 2 and 0, and each result is unboxed as an Integer.
                    Method method = Display.class.getMethod(encodedStrings[2]);
                    size.x = (Integer) method.invoke(display);
                    method = Display.class.getMethod(encodedStrings[0]);
                    size.y = (Integer) method.invoke(display);
                } catch (Exception e) {
                    Trace.e(encodedStrings[1], e);
                    // On any reflection failure, the error is traced and the base class's
                    // DisplayMetrics size is returned instead.
                    return super.getScreenSize(_real);
                }
            } else {
                display.getSize(size);
            }
        }
        return size;
    }
}
