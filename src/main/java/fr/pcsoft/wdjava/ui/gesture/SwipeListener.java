package fr.pcsoft.wdjava.ui.gesture;

public interface SwipeListener {
	/**
	 * Called when a swipe gesture ends on a row.
	 * 
	 * @param position  // the row index the swipe gesture occurred on
	 * @param direction // the direction of the swipe
	 * @return should return true if actions are to proceed on the swiped row, else false.
	 */
	public boolean onSwipe(int position, int direction);
	
	/**
	 * Called as swipe is initiated
	 * @param position
	 * @return  will return true if the swipe can proceed
	 */
	public boolean onPrepareSwipe(int position);
	
	
	/**
	 * Called after the dismiss animation of a swiped row ends.
	 * @param rowIndex // the row index the swipe gesture occurred on
	 */
	public void onPostSwipe(int rowIndex, int swipeDirection);

	/** called when swipe has completed */
	public void onSwipeEnd(int rowIndex);
	
	/** called on beginning to swipe an item */
	public void onSwipeStart(int itemIdx, int swipeDir);
}
