/*
 * ColorDrawable whose intrinsic width and height follow the drawable currently held by the owner's
 * popup. It reports 0 when there is no popup or when the popup holds no drawable, as happens after
 * dismissPopup clears it.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class DrawableProxy extends ColorDrawable {
	final WDOptionBase owner;

	DrawableProxy(WDOptionBase base, int paramInt) {
		super(paramInt);
		owner = base;
	}

	@Override
	public int getIntrinsicHeight() {
		Drawable dr = null;
		if (owner.popup != null) {
			dr = owner.popup.getDrawable();
		}
		return dr != null ? dr.getIntrinsicHeight() : 0;
	}

	@Override
	public int getIntrinsicWidth() {
		Drawable dr = null;
		if (owner.popup != null) {
			dr = owner.popup.getDrawable();
		}
		return dr != null ? dr.getIntrinsicWidth() : 0;
	}

}
