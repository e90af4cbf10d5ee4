/*
 * Handles pinch gestures for a multi-touch image view by zooming about the gesture focus, kept
 * between minZoom and maxZoom. While the view is enabled, the finally block also passes the span,
 * focus and scale factor to any gestureListener.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.view.ScaleGestureDetector;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final MultiTouchImageView mView;

	PinchZoomListener(MultiTouchImageView view)
	{
		mView = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (mView.isEnabled())
		{
			try
			{
				if (mView.zoomMode == TouchMode.MULTITOUCH)
				{
					// Si une image est chargée
					if (mView.getDrawable() != null)
					{
						// Example: currentZoom 2, scale factor 1.5, minZoom 1 and maxZoom 2.5 give
						// min(2.5, max(3, 1)) = 2.5.
						final float newZoom = Math.min(mView.maxZoom, Math.max(mView.currentZoom * detector.getScaleFactor(), mView.minZoom));

						mView.zoomAt(newZoom, detector.getFocusX(), detector.getFocusY());

						mView.currentZoom = newZoom;

						mView.invalidate();

						return (true);
					}
				}
				else
				{
					// Outside multitouch mode the gesture is consumed without zooming.
					return (true);
				}
			}
			finally
			{
				if (mView.gestureListener != null)
				{
					mView.gestureListener.onScale(detector.getCurrentSpan(),detector.getFocusX(),detector.getFocusY(),detector.getScaleFactor());
				}
			}
		}
		// Reached when the view is disabled or has no drawable, so the event is not consumed.
		return (false);
	}
}
