/*
 * Declares what a view must offer to let its scrolling hide the action bar: a check that the
 * feature is enabled, a nested-scrolling switch and a setter for the touch listener that reacts to
 * scroll gestures.
 */
package fr.pcsoft.wdjava.ui.actionbar;

import fr.pcsoft.wdjava.ui.gesture.TouchListener;

public interface ActionBarVisibilityControl {
	boolean isActionBarVisiblityControlEnabled();
	void setNestedScrollingEnabled(boolean nestedScrollingEnabled);
	void setHideActionBarOnScrollGestureDetector(TouchListener hideActionBarOnScrollGestureDetector);
}
