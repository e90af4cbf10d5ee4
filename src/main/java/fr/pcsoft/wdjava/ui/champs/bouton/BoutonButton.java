/*
 * Button subclass that draws a WDBouton field: it paints the owner's frame (Cadre) behind and over
 * the standard content, draws the owner's icon at a position taken from image flags, and shifts
 * the caption away from it. drawableStateChanged decides whether an animated icon's transition is
 * skipped, started now or deferred. Deferral goes through AnimationStartListener, and
 * AnimationEndListener calls back into refreshIconState when a started transition ends. Touch and
 * key dispatch are refused while the owner's state is 1, and round shapes accept touches only
 * inside their circle.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.image.drawable.AnimatedStateDrawable;
import fr.pcsoft.wdjava.ui.image.BitmapFlags;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class BoutonButton extends Button {
	private final WDBouton owner;

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// In on/off mode a latched-on button reports the pressed state set without a finger down,
		// so background and icon keep the pressed look until toggled off; a disabled button falls
		// back to the normal set.
		if (owner.onOffMode && owner.onOffPressed && isEnabled()) {
			return PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET;
		}
		return super.onCreateDrawableState(extraSpace);
	}

	/**
	 * Translates the canvas so the icon, already sized by its bounds, lands where flags say, then
	 * draws it; save/restore in finally keeps the translation from leaking into later drawing.
	 * Going by the translations, flags 1, 3, 5 and 7 place it top-centre, left, right and bottom;
	 * any other value centres it.
	 */
	private void drawIconAligned(Canvas canvas, Drawable icon, int flags) {
		int paddingLeft = this.getCompoundPaddingLeft();
		int paddingTop = this.getCompoundPaddingTop();
		int paddingRight = this.getCompoundPaddingRight();
		int paddingBottom = this.getCompoundPaddingBottom();
		int tx = this.getScrollX();
		int ty = this.getScrollY();
		int right = this.getRight();
		int left = this.getLeft();
		int fullHeight = this.getBottom() - this.getTop();
		int height = fullHeight - paddingBottom - paddingTop;
		int width = right - left - paddingRight - paddingLeft;
		boolean iconOnly;
		if (!owner.captionVisible || owner.caption.equals("")) {
			iconOnly = true;
		} else {
			iconOnly = false;
		}
		// without a caption the icon is always centered
		if (iconOnly) {
			// 4 matches no case, so the default branch runs, where iconOnly makes the content
			// width just the icon width.
			flags = 4;
		}
		canvas.save();
		try {
			switch (flags) {
			case 1:
				canvas.translate(tx + paddingLeft + (width - icon.getBounds().width()) / 2, ty + this.getPaddingTop());
				break;
			case 3:
				canvas.translate(tx + this.getPaddingLeft(), ty + paddingTop + (height - icon.getBounds().height()) / 2);
				break;
			case 5:
				canvas.translate(tx + right - left - this.getPaddingRight() - icon.getBounds().width(), ty + paddingTop + (height - icon.getBounds().height()) / 2);
				break;
			case 7: {
				// bottomY puts the icon flush with the bottom padding and caps the text-relative
				// position. Example: fullHeight 100, paddingBottom 10 and a 20-pixel icon give
				// bottomY 70. With no layout yet, lineCount is 0 and bottomY is used directly.
				int bottomY = fullHeight - this.getPaddingBottom() - icon.getBounds().height();
				Layout layout = this.getLayout();
				int lineCount = layout != null ? layout.getLineCount() : 0;
				int y;
				if (lineCount > 0) {
					// place the icon between the last text line and the bottom edge
					int textBottom = this.getPaddingTop() + layout.getLineBottom(layout.getLineCount() - 1) + WDBouton.iconTextVerticalSpacing;
					y = this.getCompoundPaddingTop() + textBottom + (height - textBottom - icon.getBounds().height()) / 2;
					if (y >= bottomY) {
						y = bottomY;
					}
				} else {
					y = bottomY;
				}
				int x = tx + paddingLeft + (width - icon.getBounds().width()) / 2;
				canvas.translate(x, ty + y);
				break;
			}
			default:
				// Centres caption, spacing and icon as one block with the icon at its left edge.
				// Example: width 200, text 80, spacing 8 and icon 32 give contentWidth 120 and x
				// 40 past the left padding.
				if (owner.iconNextToText) {
					int contentWidth;
					if (iconOnly) {
						contentWidth = icon.getBounds().width();
					} else {
						contentWidth = (int) Math.ceil(this.getPaint().measureText(this.getText().toString())) + WDBouton.iconTextSpacing + icon.getBounds().width();
					}
					int x = tx + paddingLeft + (width - contentWidth) / 2;
					canvas.translate(x, ty + paddingTop + (height - icon.getBounds().height()) / 2);
				} else {
					int x = tx + paddingLeft + (width - icon.getBounds().width()) / 2;
					canvas.translate(x, ty + paddingTop + (height - icon.getBounds().height()) / 2);
				}
				break;
			}
			icon.draw(canvas);
		} finally {
			canvas.restore();
		}
	}

	@Override
	protected void drawableStateChanged() {
		// State changes are ignored once the owner reports it has been released.
		if (owner.isReleased()) {
			return;
		}

		// From Lollipop, the background's current child is captured before the state update; if
		// the update selects a different child that is an AnimationDrawable, it is started
		// explicitly.
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)) {
			Drawable d = owner.buttonView.getBackground();
			Drawable before = d instanceof StateListDrawable ? d.getCurrent() : null;
			super.drawableStateChanged();
			if (before != null) {
				Drawable after = d.getCurrent();
				if (before != after && after instanceof AnimationDrawable) {
					((AnimationDrawable) after).start();
				}
			}
		} else {
			super.drawableStateChanged();
		}
		if (owner.iconDrawable != null) {
			Drawable icon = owner.iconDrawable instanceof StateListDrawable ? owner.iconDrawable.getCurrent() : owner.iconDrawable;
			if (icon instanceof AnimatedStateDrawable) {
				// The field state is mapped to an internal index cached in iconState; an unchanged
				// index means the icon already reflects it, so nothing is redone.
				int i = owner.calculerEtatInterne(owner._getEtat());
				if (i == owner.iconState) {
					return;
				}
				owner.iconState = i;

				AnimatedStateDrawable iconAnimatedStateDrawable = (AnimatedStateDrawable) icon;
				// Disabled animations, looping animations and internal state 3 skip the
				// transition: any listener is dropped, the animation stopped and the new state
				// applied at once.
				if (iconAnimatedStateDrawable.isAnimationDisabled() || !iconAnimatedStateDrawable.isOneShot() || i == 3) {
					iconAnimatedStateDrawable.setAnimationListener(null);
					iconAnimatedStateDrawable.stop();
					refreshIconState();
				} else {
					if (iconAnimatedStateDrawable.isRunning()) {
						// wait for the running animation to end before starting the transition
						if (!iconAnimatedStateDrawable.isTransitionRunning() && iconAnimatedStateDrawable.getAnimationListener() == null) {
							// Only one AnimationStartListener is attached; if a listener is
							// already present or a transition is running, the new state is picked
							// up when that animation ends.
							iconAnimatedStateDrawable.setAnimationListener(new AnimationStartListener(this));
						}
					} else {
						// With nothing running, the one-shot transition starts now; if a
						// transition flag is still set, the state is applied directly instead.
						if (!iconAnimatedStateDrawable.isTransitionRunning()) {
							startAnimation(iconAnimatedStateDrawable);
						} else {
							refreshIconState();
						}
					}
				}
			} else {
				refreshIconState();
			}
		} else {
			refreshIconState();
		}
	}

	/**
	 * Pushes the view's drawable state into the icon. When the current icon is a frame animation,
	 * it records the internal state, clears the transition bookkeeping, restarts the animation and
	 * clears stateChanged, so no extra invalidate is issued for it. Otherwise the view is
	 * invalidated when the icon changed or when, without a background, a pressed or hover frame
	 * may need drawing.
	 */
	private void refreshIconState() {
		boolean stateChanged = false;
		if (owner.iconDrawable != null) {
			int stateEnraw[] = this.getDrawableState();
			stateChanged = owner.iconDrawable.setState(stateEnraw);
			Drawable icon = owner.iconDrawable instanceof StateListDrawable ? owner.iconDrawable.getCurrent() : owner.iconDrawable;
			if (icon instanceof AnimationDrawable) {
				int i = owner.calculerEtatInterne(owner._getEtat());
				owner.iconState = i;
				AnimatedStateDrawable iconAnimatedStateDrawable = (AnimatedStateDrawable) icon;
				iconAnimatedStateDrawable.setTransitionRunning(false);
				iconAnimatedStateDrawable.setAnimationListener(null);
				((AnimationDrawable) icon).start();
				stateChanged = false;
			}
		}
		if ((this.getBackground() == null && (owner.cadreEnfonce != null || owner.cadreSurvol != null)) || stateChanged) {
			if (owner.buttonView != null) {
				owner.buttonView.invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the circle of a round button return false, so this view does not handle
		// them.
		if (owner.isRoundShape()) {
			if (ViewUtils.isPointInCircle((int) event.getX(), (int) event.getY(), this)) {
				return super.onTouchEvent(event);
			}
		} else {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (owner.iconDrawable != null) {
			// The icon position value from the image flags drives both where the icon is drawn and
			// how far the caption is shifted.
			final int flags = BitmapFlags.encodeFlags(owner.imageFlags, 16);
			this.drawIconAligned(canvas, owner.iconDrawable, flags);

			// shift the text so that it does not overlap the icon
			final int offset;
			// With left or right icons and centred text, the caption moves half the icon width
			// away from it; with text aligned to the icon's side, it moves the full width plus 3
			// pixels. Example: a 40-pixel left icon with centred text gives offset 20.
			if (flags == 3 || flags == 5) {
				if ((owner.buttonView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
					offset = owner.iconDrawable.getBounds().width() / 2 * (flags == 5 ? -1 : 1);
				} else {
					if ((owner.buttonView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT && flags == 3) {
						offset = owner.iconDrawable.getBounds().width() + 3;
					} else {
						if ((owner.buttonView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT && flags == 5) {
							offset = -(owner.iconDrawable.getBounds().width() + 3);
						} else {
							offset = 0;
						}
					}
				}
			} else if (owner.iconNextToText) {
				// Moves the caption right by the spacing plus half the icon width; with spacing 8
				// and a 32-pixel icon that is 24 pixels.
				offset = WDBouton.iconTextSpacing + owner.iconDrawable.getBounds().width() / 2;
			} else {
				offset = 0;
			}
			// The shift is wrapped in save/restore so the frame foreground drawn afterwards in
			// draw is not moved.
			if (offset != 0) {
				canvas.save();
				try {
					canvas.translate(offset, 0);
					super.onDraw(canvas);
				} finally {
					canvas.restore();
				}
			} else {
				super.onDraw(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Before Jelly Bean MR2, a hardware-accelerated view falls back to a software layer when
		// any of the three frames is custom drawn.
		boolean isLayerNeeded = (owner.cadreNormal != null && owner.cadreNormal.isCustomDrawn()) || (owner.cadreEnfonce != null && owner.cadreEnfonce.isCustomDrawn()) || (owner.cadreSurvol != null && owner.cadreSurvol.isCustomDrawn());
		if (isLayerNeeded && !DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN_MR2) && isHardwareAccelerated()) {
			PlatformCompat.getInstance().setSoftwareLayer(this);
		}
		// With material design on Lollipop and later, the platform's default press animator is
		// removed from the button.
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP) && owner.isMaterialDesign()) {
			owner.buttonView.setStateListAnimator(null);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Pressed or latched-on uses the pressed frame if set, hover uses the hover frame,
		// otherwise the normal one. When a shape is set, only a custom-drawn frame is kept. The
		// clip path is rewound before drawBackground receives it, the standard content is clipped
		// to that path, and the frame foreground goes on top.
		Cadre cadre = owner.cadreNormal;
		if (this.isPressed() || owner.onOffPressed) {
			if (owner.cadreEnfonce != null) {
				cadre = owner.cadreEnfonce;
			}
		} else {
			if (this.isHovered() && owner.cadreSurvol != null) {
				cadre = owner.cadreSurvol;
			}
		}
		if (!StringUtils.isEmpty(owner.shape)) {
			if (cadre != null && !cadre.isCustomDrawn()) {
				cadre = null;
			}
		}
		if (cadre != null) {
			if (owner.clipPath != null) {
				owner.clipPath.rewind();
			}
			cadre.drawBackground(canvas, this, owner.clipPath);
		}
		if (owner.clipPath != null) {
			canvas.save();
			canvas.clipPath(owner.clipPath);
			super.draw(canvas);
			canvas.restore();
		} else {
			super.draw(canvas);
		}
		if (cadre != null) {
			cadre.drawForeground(canvas, this);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting the owner's icon lets it schedule frames and invalidate through this view even
		// though it is not one of the view's own drawables.
		return super.verifyDrawable(who) || who == owner.iconDrawable;
	}

	/**
	 * The end listener and flag are set before start, so drawableStateChanged sees the transition
	 * as running until AnimationEndListener clears them.
	 */
	private void startAnimation(AnimatedStateDrawable animationDrawable) {
		animationDrawable.setAnimationListener(new AnimationEndListener(this));
		animationDrawable.setTransitionRunning(true);
		animationDrawable.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only round shapes refresh the owner's shape path when the view is resized.
		if (owner.isRoundShape()) {
			owner.updateShapePath();
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the owner's state is 1, touches never reach this view's handling and are reported
        // as not handled.
        if( owner._getEtat() ==1 )
        {
			return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// handlingKeyUp is true only while the superclass processes the key release, which lets
		// BoutonClickListener tell a keyboard click apart; finally resets it even if handling
		// throws.
		owner.handlingKeyUp = true;
		try {
			return super.onKeyUp(keyCode, event);
		} finally {
			owner.handlingKeyUp = false;
		}
	}

	/**
	 * Bridge for AnimationEndListener, a separate class that cannot call the private method.
	 */
	static void callRefreshIconState(BoutonButton button) {
		button.refreshIconState();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the owner's state is 1, key events are refused the same way as touches.
		if (owner._getEtat() == 1) {
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Bridge for AnimationStartListener to start a deferred transition.
	 */
	static void callStartAnimation(BoutonButton button, AnimatedStateDrawable animationDrawable) {
		button.startAnimation(animationDrawable);
	}

    BoutonButton(WDBouton bouton, Context context) {
		super(context);
		owner = bouton;
	}
}
