package fr.pcsoft.wdjava.ui.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

/**
 * Gestion tactile d'une vue : défilement et lancer (la vue défile, ou son écouteur de gestes est prévenu si elle en
 * est un), zoom à deux doigts et double appui transmis à la vue si elle écoute les gestes. Un écouteur tactile
 * externe reçoit aussi les événements.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener, GestureListener
{
	private View view;
	private final GestureDetector detector;
	private final ScaleGestureDetector scaleDetector;
	private final OverScroller scroller;
	private View.OnTouchListener touchListener = null;
	private boolean scaling = false;
	private float startSpan = 0;

	public GestureHandler(View view)
	{
		this.view = view;
		detector = new GestureDetector(view.getContext(), this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), this);
		scroller = new OverScroller(view.getContext());
	}

	/**
	 * Installe le gestionnaire comme écouteur tactile de la vue.
	 */
	public final void attachListener()
	{
		if (view != null)
			view.setOnTouchListener(this);
	}

	/**
	 * Écouteur tactile externe, prévenu de chaque événement.
	 */
	public final void setTouchListener(View.OnTouchListener listener)
	{
		touchListener = listener;
	}

	public final boolean isScaling()
	{
		return scaling;
	}

	private GestureListener getListener()
	{
		return view instanceof GestureListener ? (GestureListener) view : null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean traite = false;
		if (touchListener != null)
			traite = touchListener.onTouch(v, event);
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
			traite |= detector.onTouchEvent(event);
		return traite || scaling;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		abortScroll();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		onScroll((int) distanceX, (int) distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		onFling((int) velocityX, (int) velocityY);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		onDoubleTap((int) e.getX(), (int) e.getY());
		return getListener() != null;
	}

	/**
	 * Défilement : transmis à la vue si elle écoute les gestes, sinon la vue défile.
	 */
	@Override
	public void onScroll(int dx, int dy)
	{
		final GestureListener listener = getListener();
		if (listener != null)
			listener.onScroll(dx, dy);
		else if (view != null)
			view.scrollBy(dx, dy);
	}

	/**
	 * Lancer : transmis à la vue si elle écoute les gestes, sinon la vue défile sur son élan.
	 */
	@Override
	public void onFling(int velocityX, int velocityY)
	{
		final GestureListener listener = getListener();
		if (listener != null)
			listener.onFling(velocityX, velocityY);
		else if (view != null)
		{
			scroller.fling(view.getScrollX(), view.getScrollY(), -velocityX, -velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
			view.postInvalidateOnAnimation();
		}
	}

	@Override
	public void onDoubleTap(int x, int y)
	{
		final GestureListener listener = getListener();
		if (listener != null)
			listener.onDoubleTap(x, y);
	}

	@Override
	public void onScale(float start, float focusX, float focusY, float factor)
	{
		final GestureListener listener = getListener();
		if (listener != null)
			listener.onScale(start, focusX, focusY, factor);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		scaling = true;
		startSpan = detector.getCurrentSpan();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		onScale(startSpan, detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		scaling = false;
	}

	/**
	 * Fait avancer le défilement lancé (à appeler depuis computeScroll de la vue).
	 */
	public final void computeScroll()
	{
		if (view != null && scroller.computeScrollOffset())
		{
			view.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			view.postInvalidateOnAnimation();
		}
	}

	/**
	 * Arrête le défilement lancé.
	 */
	public final void abortScroll()
	{
		if (!scroller.isFinished())
			scroller.abortAnimation();
	}

	public final void release()
	{
		abortScroll();
		if (view != null)
			view.setOnTouchListener(null);
		touchListener = null;
		view = null;
	}
}
