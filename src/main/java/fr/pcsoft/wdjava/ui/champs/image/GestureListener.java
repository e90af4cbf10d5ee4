/*
 * Turns the double taps, flings and scrolls that a GestureDetector reports into zoom and pan moves
 * on a ZoomImageView, then passes each gesture on to the view's own gestureListener callback. Each
 * handler returns false at once when the view is disabled, before its try block, so a disabled
 * view never reaches that callback. Inside the try, the finally block still forwards the gesture
 * after any early return, such as when there is no drawable.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.view.GestureDetector;
import android.view.MotionEvent;

import fr.pcsoft.wdjava.core.utils.DoubleCompare;

/**
 * Listener des gestes (double tap, fling, scroll) sur l'image zoomable.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final ZoomImageView view;

	public GestureListener(ZoomImageView i_oWDZoomableView) {
		super();
		view = i_oWDZoomableView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (!view.isEnabled()) {
			return false;
		}
		try {
			if (view.released) {
				if (view.getDrawable() == null) {
					return false;
				}

				float scale = view.getCurrentScale();
				// A double tap toggles the zoom: above baseZoom, and not approximately equal to
				// it, it goes back to baseZoom; otherwise it goes to 1.0. With baseZoom 0.5, a
				// scale of 2 gives 0.5 and a scale of 0.5 gives 1.0.
				float targetZoom = (scale > view.baseZoom && !DoubleCompare.approxEquals(scale, view.baseZoom)) ?
					view.baseZoom : 1.0f;
				// currentZoom takes the target before the 300 ms animation starts, so it already
				// holds the final zoom while the animation runs.
				view.currentZoom = targetZoom;
				view.animateZoom(targetZoom, e.getX(), e.getY(), 300, true);
				view.invalidate();
			}

			return super.onDoubleTap(e);
		} finally {
			if (view.gestureListener != null) {
				view.gestureListener.onDoubleTap((int) e.getX(), (int) e.getY());
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!view.isEnabled()) {
			return false;
		}
		try {
			// Only flings faster than 800 on either axis move the image; slower ones still reach
			// super and the forwarded callback.
			if (view.scrollable && (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800)) {
				if (view.getDrawable() == null) {
					return false;
				}

				// One-finger only flings
				if (view.getTouchCount(e1) != view.getTouchCount(e2)) {
					return false;
				}

				if (view.isScaling()) {
					return false;
				}

				float distanceX = e2.getX() - e1.getX();
				float distanceY = e2.getY() - e1.getY();
				// The image moves by half the finger travel over 300 ms, so a 200 px drag moves it
				// 100 px.
				view.animateTo(distanceX / 2, distanceY / 2, 300);
				view.invalidate();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		} finally {
			if (view.gestureListener != null) {
				view.gestureListener.onFling((int) velocityX, (int) velocityY);
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!view.isEnabled()) {
			return false;
		}
		try {
			if (view.scrollable) {
				if (view.getDrawable() == null) {
					return false;
				}

				// One-finger only scrolls
				if (e1 == null || e2 == null) {
					return false;
				}
				if (view.getTouchCount(e1) != view.getTouchCount(e2)) {
					return false;
				}

				if (view.isScaling()) {
					return false;
				}
				// GestureDetector gives the scroll distance as the previous position minus the
				// current one, so negating it moves the image along with the finger.
				view.scrollWithinBounds(-distanceX, -distanceY);
				view.invalidate();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		} finally {
			if (view.gestureListener != null) {
				// The forwarded distances are the raw values, not negated, and cut to int.
				view.gestureListener.onScroll((int) distanceX, (int) distanceY);
			}
		}
	}
}
