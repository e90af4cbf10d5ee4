/*
 * Turns drag and fling gestures into vertical scroll changes on a ScrollableAgendaView. It reads
 * the current offset from the layout manager and hands the new offset to applyScrollY.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ScrollableAgendaView view;
	final ScheduleGridLayout grid;
	
	@Override
	public boolean onDown( MotionEvent e ) {
		return true;
	}
	
	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {
		view.scroller.forceFinished( true );
		final int startY = view.layout.layoutManager.getSelectedIndex();
		final int bound = view.layout.layoutManager.getMeasuredHeight();			
		// Velocity is negated so that an upward swipe raises the offset; the vertical range runs
		// from 0 to the layout manager's measured height.
		view.scroller.fling( 0, startY, 0, -(int)velocityY, 0, 0, 0, bound, 0, 50 );
		view.applyScrollY( startY );
		return true;
	}
	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
		view.scroller.forceFinished( true );
		// Adds the finger distance to the current offset; for example, 100 plus 15 gives 115.
		final int scrollY = (int)(view.layout.layoutManager.getSelectedIndex() + distanceY);
		view.applyScrollY( scrollY );
		return true;			
	}

	ScrollGestureListener(final ScrollableAgendaView view, final ScheduleGridLayout grid) {
		super();
		this.view = view;
		this.grid = grid;
	}
	
	
}
