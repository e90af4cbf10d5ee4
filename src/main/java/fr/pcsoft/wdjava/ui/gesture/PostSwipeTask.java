/*
 * Runs after a swipe ends. If the row still has an item view, it reports the row and swipe
 * direction to the swipe listener and then marks the row open.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

class PostSwipeTask implements Runnable {
	final int rowIndex;
	final SwipeTouchHandler handler;
	@Override
	public void run() {				
		View swipedView=handler.getItemView(rowIndex);
		if (swipedView!=null) 
		{
			if (handler.swipeListener!=null) {
				handler.swipeListener.onPostSwipe(rowIndex,handler.swipeDirection);
			}

			handler.setItemOpen(rowIndex,true);
		}
	}
	PostSwipeTask(SwipeTouchHandler touchHelper,int row)
	{
		handler=touchHelper;
		rowIndex=row;
	}
}
