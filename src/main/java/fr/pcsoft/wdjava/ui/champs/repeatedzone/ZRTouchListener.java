/*
 * Touch listener on the zone's RecyclerView that passes every event to the zone and turns gestures
 * into item clicks without consuming anything. Down events reach handleTouchEvent before gesture
 * detection, and all other events after it.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ZRTouchListener implements RecyclerView.OnItemTouchListener
{
    final WDZoneRepeteeEx owner;
    private GestureDetector gestureDetector;

	public ZRTouchListener(final WDZoneRepeteeEx f, Context context)
	{
	    owner = f;
		gestureDetector = new GestureDetector(context,new GestureListener(this, f));
	}
	@Override
	public boolean onInterceptTouchEvent( RecyclerView rv, MotionEvent e )
	{
		boolean isTouchEvent = e.getAction()==MotionEvent.ACTION_DOWN;
		if( isTouchEvent )
		{
		    owner.handleTouchEvent( e );
		}
		// A click needs a click listener, a non-negative touched position and no scrolling;
		// because && short-circuits, the gesture detector sees the event only when these hold. In
		// gallery mode the click also opens full screen.
		if (owner.clickListener != null && owner.touchedPosition >= 0 && !owner.scrolling && gestureDetector.onTouchEvent(e))
		{
		    owner.onItemClick(owner.touchedPosition);
			if (owner.paramGalerie)
			{
			    owner.enterFullScreenMode( owner.touchedPosition );
			}
		}

		if( !isTouchEvent )
		{
		    owner.handleTouchEvent( e );
		}
		return false;// On ne consomme pas l'event il est donc systématiquement retransmis
	}
	@Override
	public void onTouchEvent( RecyclerView rv, MotionEvent e )
	{
		//Nothing to do
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent( boolean disallowIntercept )
	{
		//Nothing to do
	}
}
