/*
 * Shows an option's check image in a floating window over the option's button, while a
 * TransitionTimer moves from a first drawable to a second. The position is the button's screen
 * location plus the displayed drawable's bounds. The timer's updatePosition hook moves the window
 * whenever that position changes. dismissPopup releases the timer and drops the image view and
 * drawable, after which getDrawable returns null.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import fr.pcsoft.wdjava.ui.animation.TransitionTimer;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

final class OptionsPopup extends PopupWindow {
	final WDOptionBase owner;
    private Drawable drawable;
    private ImageView imageView;
    private int[] location;
	private TransitionTimer timer;
	private final int delay;

	public OptionsPopup(WDOptionBase p, Context ctx) {
		super(ctx);
		owner = p;
		drawable = null;
		delay = 300;
		location = new int[2];

		// A transparent, untouchable, unfocusable and unclipped window only overlays the image,
		// lets input reach the windows below, and may extend past the screen edges.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(false);
		setFocusable(false);
		setOutsideTouchable(false);
		setAnimationStyle(0);
		setClippingEnabled(false);
		setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);		
		imageView=new ImageView(ctx);
		setContentView(imageView);
		timer = new TransitionTimer(delay, imageView) {
			@Override
			protected void updatePosition() {
				if (OptionsPopup.this.isShowing()) {
                    int x = location[0];
                    int y = location[1];
					updateLocation();
					// update is called only when the position actually moved; the -1 sizes keep
					// the current width and height.
					if (x != location[0] || y != location[1]) {
						OptionsPopup.this.update(location[0], location[1], -1, -1, false);
					}
				}
			}
		};
	}

	private void updateLocation() {
        View view = owner.getComposant();
		view.getLocationOnScreen(location);
        Rect rect = drawable.getBounds();
		if (owner.style.isCocheADroite()) {
			// Example: a button at screen x 100 with width 200 and a drawable 40 wide gives x 260,
			// which aligns the image with the button's right edge.
			location[0] += view.getWidth() - rect.width();
		} else {
			// l'image est placée en tenant compte de l'éventuel décalage de son support
			location[0] += rect.left;
		}
		location[1] += rect.top;
	}

	public final void show(Drawable uncheckedDrawable, Drawable checkedDrawable, boolean instant) {
		final Drawable checked = BitmapFilter.filter(uncheckedDrawable);
		final Drawable unchecked = BitmapFilter.filter(checkedDrawable);

		// drawable must be set before updateLocation runs, because updateLocation reads its
		// bounds.
		drawable = checked;
		imageView.setImageDrawable(checked);

		// When instant is true, the transition is not animated.
		timer.setAnimated(!instant);

		updateLocation();

		showAtLocation(owner.getComposant(), Gravity.NO_GRAVITY, location[0], location[1]);

		// The owner is set as the timer's listener before start is called.
		timer.setListener(owner);
		timer.start(unchecked);

	}

	public void dismissPopup() {
		dismiss();
		// After this, getDrawable returns null, and DrawableProxy then reports a size of 0.
		imageView = null;
		if(timer!=null) {
			timer.release();
			timer = null;
		}
		drawable = null;
	}

	public final Drawable getDrawable() {
		return drawable;
	}

	public void refreshTimer() {
		if(timer!=null) {
			timer.refresh();
		}		
	}

	public final TransitionTimer getTimer() {
		return timer;
	}
}
