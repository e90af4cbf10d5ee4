/*
 * Grid view of a repeated zone: each draw first refreshes the owner's painter, and each touch
 * event goes to the owner's superDispatchTouchEvent, reaching GridView only when the owner returns
 * false.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Vue grille d'une zone répétée.
 */
 class GridZoneView extends GridView {
	final WDZoneRepetee owner;

	GridZoneView(WDZoneRepetee repetee, Context context) {
		super(context);
		owner = repetee;
	}

	@Override
	public void draw(Canvas canvas) {
		owner.painter.refresh();
		super.draw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (owner.superDispatchTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

}
