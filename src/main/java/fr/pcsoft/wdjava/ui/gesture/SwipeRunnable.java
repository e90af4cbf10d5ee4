/*
 * Runs on the UI thread after a slide animation ends and settles the row: with SWIPE_ENABLED set
 * it dismisses or reopens the row, depending on the listener; otherwise it keeps the row open,
 * schedules a close, or closes it when animations were cancelled.
 */
package fr.pcsoft.wdjava.ui.gesture;

class SwipeRunnable implements Runnable
{
	final int rowIndex;
	final long time;
	final SwipeTouchHandler owner;
	
	SwipeRunnable(SwipeTouchHandler owner, int rowIndex, long time)
	{
		this.owner = owner;
		this.rowIndex = rowIndex;
		this.time = time;
	}

	@Override
	public void run()
	{
		// item can not be visible at this moment (eg. when scrolling happens)
		if (owner.getItemView(rowIndex) != null)
		{
			owner.swipeCancelled = false;
			WDGesture.Direction.setValeur(owner.swipeDirection);
			boolean result = true;

			if (owner.swipeListener != null)
			{
				result = owner.swipeListener.onSwipe(rowIndex, owner.swipeDirection);
			}


			if ((owner.swipeFlags & SwipeTouchHandler.SWIPE_ENABLED) != 0)
			{
				if (result)
				{
					owner.animateDismiss(rowIndex);
				}
				else
				{
					owner.setItemOpen(rowIndex, true);
				}
			}
			else if (!owner.swipeCancelled)
			{
				// time is the slide's start time, so a touch down after the slide began closes the
				// row instead of keeping it open.
				if (!owner.isSwipeFlagSet(owner.swipeDirection) && time >= owner.lastDownTime)
				{
					owner.openedPosition = rowIndex;
				}
				else
				{
					owner.scheduleClose(rowIndex);
				}
			}
			else
			{
				owner.setItemOpen(rowIndex, false);
			}
		}
	}
}
