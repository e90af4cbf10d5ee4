/*
 * Opens the error bubble's popup when the touched view is pressed, and still lets the touch event
 * propagate.
 */
package fr.pcsoft.wdjava.ui.tooltip;

import android.view.MotionEvent;
import android.view.View;

class BubbleTouchListener implements View.OnTouchListener
{ 
	final ErrorBubble bubble;
 
	BubbleTouchListener(ErrorBubble _bubble) 
	{
		bubble=_bubble;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the initial press opens it, not moves or releases.
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			bubble.showPopup();
		}
		// On laisse l'évenement se propager.
		return false;
	}
}
