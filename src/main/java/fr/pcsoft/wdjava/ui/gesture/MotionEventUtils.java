package fr.pcsoft.wdjava.ui.gesture;

import android.view.MotionEvent;

/**
 * Provides common-place utility methods for MotionEvent functions.
 */
public class MotionEventUtils {
  
	/**
	 * Extracts the x-coordinate of the {@code index}th pointer in this event.
	 * If {@code index} is out of bounds, -1 will be returned for
	 * the coordinate.
	 * 
	 * @param ev The motion event
	 * @param index The pointer index
	 * @return The x-coordinate of the indexed event, or -1 if the index is out
	 *         of bounds
	 */
	public static final float getPointerX(final MotionEvent ev, final int index) {
		if (ev == null || index < 0 || index >= ev.getPointerCount()) return -1f;
		final float ret = ev.getX(index);
		return ret >= 0f ? ret : 0f;
	}

	/**
	 * Extracts the 1-based pointer index from the motion event 
	 * 
	 * @param evt
	 * @return
	 */
	public static final int getActionPointerIndex(final MotionEvent evt) {
		if (evt == null) return -1;
		final int action = evt.getActionMasked();
	    if (action == MotionEvent.ACTION_POINTER_DOWN || 	    // only these two actions carry
	    	action == MotionEvent.ACTION_POINTER_UP) {		    // a pointer index
	    		return evt.getActionIndex() + 1;
	    } else return 1;
	}

	/**
	 * Get type of the touch given by pointer index in a motion event.
	 * 
	 * @param evt
	 * @param ptIndex
	 * @return 1=finger, 2=mouse, 3=stylus or eraser, -1 otherwise
	 */
	public static final int  getToolKind(final MotionEvent evt, final int ptIndex) {
		if (evt == null || ptIndex < 0 || ptIndex >= evt.getPointerCount()) return -1;
		switch (evt.getToolType(ptIndex)) {
	    	case MotionEvent.TOOL_TYPE_FINGER:		return 1;
	    	case MotionEvent.TOOL_TYPE_MOUSE:		return 2;
	    	case MotionEvent.TOOL_TYPE_STYLUS:
	    	case MotionEvent.TOOL_TYPE_ERASER:  	return 3;   	
	    	default:	return -1;
		}
	}

	/**
	 * Extracts the y-coordinate of the {@code index}th pointer in this event.
	 * If {@code index} is out of bounds, -1 will be returned for
	 * the coordinate.
	 * 
	 * @param ev The motion event
	 * @param index The pointer index
	 * @return The y-coordinate of the indexed event, or -1 if the index is out
	 *         of bounds
	 */
	public static final float getPointerY(final MotionEvent ev, final int index) {
		if (ev == null || index < 0 || index >= ev.getPointerCount()) return -1f;
		final float ret = ev.getY(index);
		return ret >= 0f ? ret : 0f;
	}

	/**
	 * Number of pointers still down, not counting the one being lifted.
	 * 
	 * @param evt  
	 * @return
	 */
	public static final int getActivePointerCount(final MotionEvent evt) {
		final int count = evt.getPointerCount();
		final int action = evt.getActionMasked();
	    if (action == MotionEvent.ACTION_POINTER_UP || 	   
	    	action == MotionEvent.ACTION_UP) return count-1; 
	    else return count; 
	}
}
