/*
 * Honeycomb-level overrides for layout animations, view layer types, executor-based AsyncTask
 * runs, mutable bitmap decoding and finish-on-outside-touch. Each forwards to the framework call
 * that the base class either stubs out or rejects with ContextException.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.exception.ContextException;

public class HoneycombCompat extends GingerbreadCompat {
    /**
     * Same values as View's LAYER_TYPE_NONE, SOFTWARE and HARDWARE, so they can be passed straight
     * to setLayerType.
     */
    public static final int LAYER_TYPE_NONE = 0;
    public static final int LAYER_TYPE_SOFTWARE = 1;
    public static final int LAYER_TYPE_HARDWARE = 2;

    public HoneycombCompat() {
        super();
    }

    @Override
    public void disableLayoutTransition(ViewGroup _vg) {
        _vg.setLayoutTransition(null);
    }

    @Override
    public void enableLayoutTransition(ViewGroup _vg) {
        // A new LayoutTransition is installed only when none is set, so an existing one keeps its
        // configured transition types.
        if (_vg.getLayoutTransition() == null) {
            _vg.setLayoutTransition(new LayoutTransition());
        }
    }

    @Override
    public void setSoftwareLayer(final View _view) {
        // Skipping the call when the view is already software-layered keeps its current layer
        // paint instead of resetting it to null.
        if (_view.getLayerType() != LAYER_TYPE_SOFTWARE) {
            _view.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setHardwareLayer(final View _view) {
        // Unlike setSoftwareLayer, this always resets the layer with a null paint, even if the
        // view is already hardware-layered.
        _view.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public <T> void executeTask(final AsyncTask _asyncTask, final T... _param) {
        // Runs on the shared thread pool so tasks can run in parallel, rather than on the serial
        // default that execute() uses on later platforms.
        _asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _param);
    }

    @Override
    public int getLayerType(final View _view) throws ContextException {
        return _view.getLayerType();
    }

    @Override
    public void setLayerType(View _view, int _layerType, Paint _paint) throws ContextException {
        _view.setLayerType(_layerType, _paint);
    }

    @Override
    public void setInMutable(final BitmapFactory.Options _options, final boolean _inMutable) throws ContextException {
        _options.inMutable = _inMutable;
    }

    @Override
    public void setFinishOnTouchOutside(final Activity _activity, final boolean _finishOnTouchOutside) {
        _activity.setFinishOnTouchOutside(_finishOnTouchOutside);
    }
}
