/*
 * Shows one frame of a side-by-side button image strip, chosen from the view's drawable state by
 * moving the source rectangle across the bitmap. The frame count is read from the owner's image
 * flags; with one frame or fewer the drawable is not stateful and state changes do nothing.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.graphics.Bitmap;
import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.image.drawable.BitmapStateDrawableBase;
import fr.pcsoft.wdjava.ui.image.BitmapFlags;

final class BoutonBitmapDrawable extends BitmapStateDrawableBase {
	
	private final WDBouton owner;
	
	@Override
	protected boolean onStateChange(int[] state) {
		
		final int nbImages = BitmapFlags.encodeFlags(owner.imageFlags, 32);
		if( nbImages <= 1)
		{
			return false;
		}
		boolean changed = true;
		
		// the bitmap holds the images side by side: normal, pressed, disabled, focused
		final int w = this.getBitmapWidth() / nbImages;
		final int h = this.getBitmapHeight();
		Rect newbounds = new Rect(0, 0, w, h);
		
		// A disabled view takes the third frame only when there are at least three frames;
		// otherwise the enabled rules apply. Pressed wins and stops the scan, and focus counts
		// only with four frames. Example: a 400-pixel bitmap with 4 frames gives w=100, so pressed
		// selects 100..200 and focused 300..400.
		if (owner.buttonView.isEnabled() || nbImages < 3) {
			for (int i = 0; i < state.length; i++) {
				if (state[i] == android.R.attr.state_pressed && nbImages >= 2) {
					newbounds.set(w, 0, w * 2, h);
					break;
				} else {
					if (state[i] == android.R.attr.state_focused && nbImages >= 4) {
						newbounds.set(w * 3, 0, w * 4, h);
					}
				}
			}
		} else {
			newbounds.set(w * 2, 0, w * 3, h);
		}
		// An unchanged frame returns false and skips invalidation, so the view does not redraw for
		// nothing.
		if (!this.srcRect.equals(newbounds)) {
			this.setSourceRect(newbounds.left, newbounds.top, newbounds.right, newbounds.bottom);
			this.invalidateSelf();
		} else {
			changed = false;
		}
		return changed;
	}
	@Override
	public boolean isStateful() {
		return BitmapFlags.encodeFlags(owner.imageFlags, 32) > 1;
	}
	public BoutonBitmapDrawable(WDBouton bouton, Bitmap bitmap) {
		super(bitmap);
		owner = bouton;
	}
}
