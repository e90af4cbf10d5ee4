/*
 * Animates a row from its current offset out to its swipe width, and records when the animation
 * started.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

final class SlideAnimator extends SwipeAnimator {
	private long startTime=0;
	SlideAnimator(SwipeTouchHandler touchHandler,int row) {
		super(touchHandler,row);
	}
	@Override
	public void start() {
		View view = handler.getItemView(rowIndex);
		if (view!=null) 
		{
			// Set only when the view exists, otherwise it stays 0.
			startTime=System.currentTimeMillis();
			// Direction 1 moves the row right and any other value moves it left. For example, a
			// swipe width of 200 animates from 0 to 200, or from 0 to -200.
			if (handler.swipeDirection==1) 
			{
				setIntValues((int)view.getTranslationX(),handler.getSwipeWidth(rowIndex,handler.swipeDirection));
			}
			else 
			{
				setIntValues((int)view.getTranslationX(),-handler.getSwipeWidth(rowIndex,handler.swipeDirection));
			}			
			super.start();
		}
	}
	public final long getStartTime() {
		return startTime;
	}
}
