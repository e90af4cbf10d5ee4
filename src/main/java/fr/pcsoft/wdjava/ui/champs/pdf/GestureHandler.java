/*
 * Turns touches on a PdfPageView into scrolling, flinging, pinch zoom and double-tap zoom. onTouch
 * first passes each event to the optional external listener and records whether a finger is down.
 * It then always feeds the scale detector, and feeds the gesture detector only when no pinch is in
 * progress. A fling runs on an OverScroller, and the view's computeScroll must call computeScroll
 * here on every frame. Each such call applies the movement since the last frame and asks for
 * another frame while the page still moves. Gestures are ignored while the owner has no page
 * renderer, and after release computeScroll returns at once.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

/**
 * Gestes sur la vue d'un document PDF : défilement, lancer, zoom à deux doigts et double appui (zoom x2 / retour).
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener
{
	private PdfPageView owner;
	private final GestureDetector detector;
	private final ScaleGestureDetector scaleDetector;
	private final OverScroller scroller;
	private View.OnTouchListener touchListener = null;
	private boolean scaling = false;
	private boolean tracking = false;
	private boolean flinging = false;
	/**
	 * The scroller position already applied at the previous frame, so each frame scrolls only by
	 * the difference: if getCurrX goes from 25 to 40, the view moves 15 pixels.
	 */
	private int lastFlingX = 0;
	private int lastFlingY = 0;

	GestureHandler(PdfPageView owner)
	{
		this.owner = owner;
		detector = new GestureDetector(owner.getContext(), this);
		scaleDetector = new ScaleGestureDetector(owner.getContext(), this);
		scroller = new OverScroller(owner.getContext());
	}

	/**
	 * Installe le gestionnaire comme écouteur tactile de la vue.
	 */
	final void attachListener()
	{
		owner.setOnTouchListener(this);
	}

	/**
	 * Ecouteur tactile externe, prévenu de chaque événement.
	 */
	final void setTouchListener(View.OnTouchListener listener)
	{
		touchListener = listener;
	}

	final boolean isScaling()
	{
		return scaling;
	}

	/**
	 * Un doigt est posé sur la vue.
	 */
	final boolean isTracking()
	{
		return tracking;
	}

	final boolean isFlinging()
	{
		return flinging;
	}

	/**
	 * Un défilement animé est en cours.
	 */
	final boolean isAnimating()
	{
		return !scroller.isFinished();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean traite = false;
		if (touchListener != null)
		{
			traite = touchListener.onTouch(v, event);
		}
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				tracking = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
			default:
				break;
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
		{
			traite |= detector.onTouchEvent(event);
		}
		// Reports the event as handled during a pinch even if no listener used it, so the view
		// keeps receiving the rest of the gesture.
		return traite || scaling;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true is what makes GestureDetector deliver the later scroll, fling and
		// double-tap events, and aborting here stops a running fling as soon as a finger touches
		// the view.
		abortScroll();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		if (owner.pageRenderer != null)
		{
			owner.scrollTo(owner.scrollX - distanceX, owner.scrollY - distanceY);
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (owner.pageRenderer == null)
		{
			return false;
		}
		lastFlingX = 0;
		lastFlingY = 0;
		// The fling starts at 0,0 with unbounded limits: its position serves only as an offset,
		// and the owner's scrollTo sets the real bounds.
		scroller.fling(0, 0, (int) velocityX, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		flinging = true;
		owner.postInvalidateOnAnimation();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		if (owner.pageRenderer == null)
		{
			return false;
		}
		// Doubles the zoom around the tapped point, or returns to 1 once the zoom is 2 or more;
		// for example 1.5 becomes 3.0, and 3.0 becomes 1.0.
		owner.animateZoomTo(owner.zoom >= 2.0F ? 1.0F : owner.zoom * 2.0F, e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		scaling = owner.pageRenderer != null;
		return scaling;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		owner.zoomAt(owner.zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		scaling = false;
		// Once the pinch ends the view is refreshed at its final zoom.
		owner.refreshView();
	}

	/**
	 * Fait avancer le lancer en cours (appelé par computeScroll de la vue).
	 */
	final void computeScroll()
	{
		if (owner == null || !flinging)
		{
			return;
		}
		if (scroller.computeScrollOffset())
		{
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();
			// scrollTo reports whether the view actually moved; once an edge stops it, the
			// scroller is forced to finish so the frames stop.
			final boolean deplace = owner.scrollTo(owner.scrollX + (x - lastFlingX), owner.scrollY + (y - lastFlingY));
			lastFlingX = x;
			lastFlingY = y;
			if (deplace)
			{
				owner.postInvalidateOnAnimation();
				return;
			}
			scroller.forceFinished(true);
		}
		flinging = false;
		owner.refreshView();
	}

	/**
	 * Arrête le lancer en cours.
	 */
	final void abortScroll()
	{
		scroller.forceFinished(true);
		flinging = false;
	}

	final void release()
	{
		abortScroll();
		touchListener = null;
		owner = null;
	}
}
