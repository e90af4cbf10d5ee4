package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * Vue défilable de l'agenda.
 */
abstract class ScrollableAgendaView extends View
{
	final ScheduleGridLayout layout;
	OverScroller scroller = null;
	private Runnable scrollRunnable = null;
	private GestureDetector gestureDetector = null;

	/**
	 * Libération des références.
	 */
	public void reset()
	{
		scroller = null;
		gestureDetector = null;
		scrollRunnable = null;
	}

	public ScrollableAgendaView(ScheduleGridLayout layout, Context context)
	{
		super(context);
		this.layout = layout;
		scroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener(this, layout));
	}

	/**
	 * Mise à jour de la position
	 */
	void applyScrollY(int currentY)
	{
		// Si le scroller est toujours actif, on force l'update tant que des
		// modifications sont faites.
		if (scroller.computeScrollOffset())
		{
			currentY = scroller.getCurrY();
			if (scrollRunnable == null)
				scrollRunnable = new ScrollUpdater(this);
			UiThreadDispatcher.getUiHandler().postDelayed(scrollRunnable, 30);
		}
		layout.layoutManager.setMode(currentY);
	}

	/**
	 * Gestion des événements de scrolling utilisateur
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		layout.planning.onTouch(this, event);
		return isEnabled() && gestureDetector.onTouchEvent(event);
	}

}
