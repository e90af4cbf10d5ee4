/*
 * Animates a zoom frame by frame, reposting itself on the view's handler until duration elapses,
 * then passes doubleTap to scrollListener.
 */
package fr.pcsoft.wdjava.ui.champs.image;

class ZoomAnimationRunnable implements Runnable
{
	final ZoomImageView view;
	final int duration;
	final long startTime;
	final float oldScale;
	final float step;
	final float x;
	final float y;
	final boolean doubleTap;
	
	ZoomAnimationRunnable(final ZoomImageView pView,int pDuration,long pStartTime,float pOldScale,float pStep,float pX,float pY,boolean pDoubleTap)
	{
		view=pView;
		duration=pDuration;
		startTime=pStartTime;
		oldScale=pOldScale;
		step=pStep;
		x=pX;
		y=pY;
		doubleTap=pDoubleTap;
	}
	
	@Override
	public void run()
	{
		// Capping elapsed time makes the last frame land on oldScale + step * duration; duration
		// 300, step 0.002 and oldScale 1 end at 1.6.
		final long t = Math.min(duration, System.currentTimeMillis() - startTime);
		final float newScale = oldScale + step * t;
		view.zoomAt(newScale, x, y);
		if (t < duration)
		{
			view.getHandler2().post(this);
		}
		else if (view.scrollListener != null)
		{
			view.scrollListener.onVisibilityChanged(doubleTap);
		}
	}
}
