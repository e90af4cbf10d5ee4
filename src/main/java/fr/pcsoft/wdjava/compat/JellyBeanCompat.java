/*
 * Jelly Bean-level overrides that toggle single LayoutTransition types and read a SeekBar's thumb
 * through its public getter. They replace the base class's no-ops and its reflective field read.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

public class JellyBeanCompat extends IceCreamSandwichCompat {

    public JellyBeanCompat() {
        super();
    }

    @Override
    public void disableTransitionType(final LayoutTransition _layoutTransition, int _transitionType) {
        // _transitionType takes LayoutTransition's constants such as CHANGE_APPEARING or CHANGING.
        _layoutTransition.disableTransitionType(_transitionType);
    }

    @Override
    public void enableTransitionType(final LayoutTransition _layoutTransition, int _transitionType) {
        _layoutTransition.enableTransitionType(_transitionType);
    }

    @Override
    public Drawable getSeekBarThumb(final SeekBar _seekBar) {
        return _seekBar.getThumb();
    }
}
