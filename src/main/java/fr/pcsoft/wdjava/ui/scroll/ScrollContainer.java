/*
 * Scrolls its first child along one axis chosen at construction. The child is measured unbounded
 * on that axis, and every offset passes through scrollTo, which clamps it to the child's overflow.
 * Touch input is split: onInterceptTouchEvent takes the gesture from children once a drag passes
 * the touch slop, then onTouchEvent applies each move delta. Flings found by the GestureDetector
 * run in an OverScroller that computeScroll replays frame by frame. Each offset change is reported
 * to the optional ScrollListener, and an optional frame is drawn over the content.
 */
package fr.pcsoft.wdjava.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.container.ContainerPanel;
import fr.pcsoft.wdjava.ui.gesture.TouchListener;

/**
 * Conteneur faisant défiler sa vue fille (verticalement ; horizontalement pour {@link HorizontalScrollContainer}).
 */
public class ScrollContainer extends ContainerPanel implements ScrollableView
{
	private final boolean horizontal;
	private final OverScroller scroller;
	private final GestureDetector detecteur;
	private final int seuilDeplacement;
	private boolean fillViewport = false;
	/**
	 * True once a drag is recognised, or when a touch lands during a running fling;
	 * onInterceptTouchEvent returns it to take the gesture from the children.
	 */
	private boolean enDeplacement = false;
	/**
	 * Last touch point, reset on each handled move so the next delta is measured from the previous
	 * event rather than from the first touch.
	 */
	private float dernierX = 0f;
	private float dernierY = 0f;
	private ScrollListener ecouteur = null;
	private TouchListener gestureListener = null;
	private Cadre bordure = null;

	public ScrollContainer(Context context)
	{
		this(context, false);
	}

	protected ScrollContainer(Context context, boolean horizontal)
	{
		super(context);
		this.horizontal = horizontal;
		scroller = new OverScroller(context);
		seuilDeplacement = ViewConfiguration.get(context).getScaledTouchSlop();
		detecteur = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vitesseX, float vitesseY)
			{
				// The velocity is negated because a finger moving down, which gives a positive
				// velocity, must bring the offset toward 0; only the scrolling axis is kept.
				lancer(-(int) (ScrollContainer.this.horizontal ? vitesseX : vitesseY));
				return true;
			}
		});
		// Clears the no-draw flag that a ViewGroup has by default, so this view takes part in
		// drawing.
		setWillNotDraw(false);
	}

	public final boolean isHorizontal()
	{
		return horizontal;
	}

	public void setFillViewport(boolean remplir)
	{
		if (fillViewport != remplir)
		{
			fillViewport = remplir;
			// The child must be measured again, since filling changes its size.
			requestLayout();
		}
	}

	public void setOnScrollListener(ScrollListener ecouteur)
	{
		this.ecouteur = ecouteur;
	}

	public void setGestureDetector(TouchListener ecouteur)
	{
		gestureListener = ecouteur;
	}

	/**
	 * Cadre dessiné autour du contenu.
	 */
	public void setBorder(Cadre cadre)
	{
		bordure = cadre;
		invalidate();
	}

	/**
	 * La vue fille est mesurée sans contrainte dans le sens du défilement.
	 */
	@Override
	protected void measureChildWithMargins(View fils, int largeurSpec, int largeurUtilisee, int hauteurSpec, int hauteurUtilisee)
	{
		final LayoutParams params = (LayoutParams) fils.getLayoutParams();
		if (horizontal)
		{
			final int hauteur = getChildMeasureSpec(hauteurSpec, getPaddingTop() + getPaddingBottom() + params.topMargin + params.bottomMargin + hauteurUtilisee, params.height);
			// Width is left unspecified so the child can be wider than the container, while its
			// height follows the container's spec minus padding and margins.
			fils.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hauteur);
		}
		else
		{
			final int largeur = getChildMeasureSpec(largeurSpec, getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin + largeurUtilisee, params.width);
			fils.measure(largeur, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}

	@Override
	protected void onMeasure(int largeurSpec, int hauteurSpec)
	{
		super.onMeasure(largeurSpec, hauteurSpec);
		if (!fillViewport || getChildCount() == 0)
		{
			return;
		}
		final View fils = getChildAt(0);
		final int largeur = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		final int hauteur = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// A child smaller than the viewport on the scrolling axis is measured again to exactly the
		// viewport size, keeping its other measured size; for example, content 300 px high in a
		// 500 px view with 20 px padding at top and bottom is stretched to 460 px.
		if (horizontal && fils.getMeasuredWidth() < largeur)
		{
			fils.measure(MeasureSpec.makeMeasureSpec(largeur, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fils.getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		else if (!horizontal && fils.getMeasuredHeight() < hauteur)
		{
			fils.measure(MeasureSpec.makeMeasureSpec(fils.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hauteur, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * Défilement maximal dans le sens du défilement.
	 */
	private int getDefilementMax()
	{
		if (getChildCount() == 0)
		{
			return 0;
		}
		final View fils = getChildAt(0);
		// Overflow of the child beyond the inner viewport, never negative; for example, a child
		// 1200 px wide in a 400 px view with 10 px padding on each side gives 1200 - 380 = 820.
		return horizontal ? Math.max(0, fils.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight())) : Math.max(0, fils.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	@Override
	public void scrollTo(int x, int y)
	{
		// With max 820, scrollTo(900, 50) on a horizontal container ends as (820, 0): the offset
		// is clamped and the other axis is forced to 0.
		final int max = getDefilementMax();
		if (horizontal)
		{
			x = Math.max(0, Math.min(max, x));
			y = 0;
		}
		else
		{
			y = Math.max(0, Math.min(max, y));
			x = 0;
		}
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int x, int y, int ancienX, int ancienY)
	{
		super.onScrollChanged(x, y, ancienX, ancienY);
		if (ecouteur != null)
		{
			// The last argument is true while a fling animation is still running.
			ecouteur.onScrollChanged(this, x, y, !scroller.isFinished());
		}
	}

	private void lancer(int vitesse)
	{
		final int max = getDefilementMax();
		if (horizontal)
		{
			// The fling is bounded between 0 and the overflow on the active axis, and the
			// invalidation makes computeScroll run on the next frame.
			scroller.fling(getScrollX(), 0, vitesse, 0, 0, max, 0, 0);
		}
		else
		{
			scroller.fling(0, getScrollY(), 0, vitesse, 0, 0, 0, max);
		}
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll()
	{
		// While the scroller runs, each frame applies its position through the clamping scrollTo
		// and requests another frame; this stops once computeScrollOffset returns false.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected int computeVerticalScrollRange()
	{
		// The scroll range is the child's extent on the scrolling axis, so scrollbars match the
		// content.
		return !horizontal && getChildCount() > 0 ? getChildAt(0).getHeight() : super.computeVerticalScrollRange();
	}

	@Override
	protected int computeHorizontalScrollRange()
	{
		return horizontal && getChildCount() > 0 ? getChildAt(0).getWidth() : super.computeHorizontalScrollRange();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent evenement)
	{
		switch (evenement.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				dernierX = evenement.getX();
				dernierY = evenement.getY();
				// A touch during a running fling stops the fling and is intercepted at once, so
				// the tap does not reach the children.
				enDeplacement = !scroller.isFinished();
				scroller.forceFinished(true);
				// The down event is given to the detector here too, because onTouchEvent does not
				// receive it when a child handles it; the detector needs it to recognise a later
				// fling.
				detecteur.onTouchEvent(evenement);
				break;
			case MotionEvent.ACTION_MOVE:
				final float delta = horizontal ? Math.abs(evenement.getX() - dernierX) : Math.abs(evenement.getY() - dernierY);
				// A drag starts only past the slop and when there is content to scroll. The point
				// is reset so the first scroll step does not jump by the slop distance.
				if (delta > seuilDeplacement && getDefilementMax() > 0)
				{
					enDeplacement = true;
					dernierX = evenement.getX();
					dernierY = evenement.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				enDeplacement = false;
				break;
		}
		return enDeplacement;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evenement)
	{
		if (gestureListener != null)
		{
			gestureListener.onTouch(this, evenement);
		}
		detecteur.onTouchEvent(evenement);
		switch (evenement.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				dernierX = evenement.getX();
				dernierY = evenement.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The delta is the previous point minus the current one, so a finger moving up by
				// 30 px gives dy = 30 and the offset grows by 30.
				final int dx = (int) (dernierX - evenement.getX());
				final int dy = (int) (dernierY - evenement.getY());
				dernierX = evenement.getX();
				dernierY = evenement.getY();
				if (horizontal)
				{
					scrollTo(getScrollX() + dx, 0);
				}
				else
				{
					scrollTo(0, getScrollY() + dy);
				}
				// Keeps ancestors from taking the gesture while this view is scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				enDeplacement = false;
				return true;
		}
		return super.onTouchEvent(evenement);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (bordure != null)
		{
			// The frame is given the current scroll offsets and the view size, and it is drawn
			// after the children so it lies on top of them.
			bordure.draw(canvas, getScrollX(), getScrollY(), getWidth(), getHeight());
		}
	}

	/**
	 * Libération : la vue fille est retirée.
	 */
	public void release()
	{
		// Stopping the scroller first keeps computeScroll from moving the offset after release.
		scroller.forceFinished(true);
		ecouteur = null;
		gestureListener = null;
		bordure = null;
		removeAllViews();
	}
}
