/*
 * List view of a repeated zone with no limit on scroll amount; touch events go first to the
 * owner's superDispatchTouchEvent, and draw prepares the selector and the owner's painter before
 * the list draws itself.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import fr.pcsoft.wdjava.ui.utils.IndexedListView;

/**
 * Vue liste d'une zone répétée.
 */
class ListZoneView extends IndexedListView {
	final WDZoneRepetee owner;

	ListZoneView(WDZoneRepetee repetee, Context context) {
		super(context);
		owner = repetee;
	}


	/**
	 * Ne limite pas l'amplitude de défilement.
	 *
	 * @return la valeur entière maximum
	 */
	@Override
	public int getMaxScrollAmount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void draw(Canvas canvas) {
		if (owner.isAvecRupture() && !isInTouchMode()) {
			// Converts the selected adapter position into a child index; out of range means the
			// selected row isn't on screen.
			int index = getSelectedItemPosition() - getFirstVisiblePosition();
			if (index >= 0 && index < getChildCount()) {
				WDAbstractZRRenderer.AbstractRepetitionView selection = (WDAbstractZRRenderer.AbstractRepetitionView) getChildAt(index);
				if (selection != null) {
					Drawable selector = owner.adapter.getSelector();
					if (selector != null && selector instanceof InsetBoundsDrawable)
						((InsetBoundsDrawable) selector).setRepetitionView(selection);
				}
			}
		}
		owner.painter.refresh();
		if (owner.paintAfterLastItem) {
			int last = owner.getLastVisibleElement();
			// The painter fills the view when no item is visible or the last one is: with 10 items
			// and last visible 9, 10 >= 10.
			if (last < 0 || (++last >= getCount())) {
				owner.painter.paint(canvas, getWidth(), getHeight());
			}
		}
		super.draw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (owner.superDispatchTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
