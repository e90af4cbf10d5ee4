/*
 * Contract for an input handler that can be switched on or off, reports whether it consumed a
 * touch or key event, and draws an overlay on a canvas.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface OptionsInputHandler {
	void setActive(boolean active);

	boolean handleTouch(MotionEvent event);

	void drawOverlay(Canvas canvas);

	boolean handleKey(KeyEvent event);
}
