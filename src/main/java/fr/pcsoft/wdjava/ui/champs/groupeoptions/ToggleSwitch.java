/*
 * Custom Android switch view that draws a track drawable, a thumb drawable and two text layouts
 * for the on and off states, all driven by one progress value from 0 to 1. setChecked stores the
 * state, notifies the listener, then either animates progress through the PROGRESS property or
 * sets it directly when the view is not attached and laid out. onLayout derives trackRect from the
 * text mode and paddings and rebuilds both StaticLayouts, which onDraw places through drawTrack,
 * drawThumb and drawText. Progress also selects the drawable levels and blends the text colors.
 * Touch handling turns a drag past the touch slop into progress changes and, on release, commits a
 * state from fling velocity or the halfway point.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Property;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.text.MarkupDetector;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public final class ToggleSwitch extends View {
	/**
	 * Several constants share values, so one int field is compared against both text modes and
	 * alignment modes: MODE_LEFT and MODE_OPPOSITE equal 1, MODE_SPREAD and ALIGNMENT_CENTER equal
	 * 2, and MODE_AUTO equals MODE_CENTER at 0.
	 */
	private static final int MODE_CENTER = 0;
	private static final int MODE_START = 1;
	private static final int MODE_END = 2;
	private static final int MODE_FILL = 3;
	private static final int MODE_STRETCH = 4;
	private static final int MODE_AUTO = 0;
	private static final int MODE_DEFAULT = MODE_CENTER;
	private static final int MODE_OPPOSITE = MODE_START;
	private static final int MODE_LEFT = MODE_START;
	private static final int MODE_SPREAD = MODE_END;
	private static final int ALIGNMENT_CENTER = MODE_END;

	/**
	 * Duration in milliseconds handed to ObjectAnimator.setDuration in animateTo.
	 */
	private static final int ANIMATION_DURATION = 250;
	/**
	 * Message passed to AssertChecks.assertAlways when a text mode falls into a fallback branch.
	 */
	private static final String errorTag = decode(toKeyChars(""));
	/**
	 * Lets ObjectAnimator read progress and write it through setProgress, so every animation frame
	 * also invalidates the view.
	 */
	private static final Property<ToggleSwitch, Float> PROGRESS = new Property<ToggleSwitch, Float>(Float.class, decode(toKeyChars(""))) {
		@Override
		public Float get(ToggleSwitch switchView) {
			return switchView.progress;
		}

		@Override
		public void set(ToggleSwitch switchView, Float value) {
			switchView.setProgress(value);
		}
	};

	private boolean checked = false;
	private CharSequence textOn = null;
	private Layout layoutOn = null;
	private StaticFont fontOn = null;
	private int textColorOn = Color.BLACK;
	private int textColorOff = Color.LTGRAY;
	private CharSequence textOff = null;
	private Layout layoutOff = null;
	private StaticFont fontOff = null;
	/**
	 * Pair of colors used for the off layout, blended by a fraction derived from progress in
	 * drawText.
	 */
	private int textColorOnAlt = Color.BLACK;
	private int textColorOffAlt = Color.LTGRAY;
	private OnToggleListener listener = null;
	/**
	 * When true, the next real state change in setChecked skips the listener; the flag is then
	 * reset to false.
	 */
	private boolean suppressListener = false;
	private int textMode = MODE_DEFAULT;
	private int alignmentMode = MODE_AUTO;
	private Drawable trackDrawable = null;
	private Rect trackRect = new Rect();
	private int textInset;
	private int outerPadding = ScreenUnits.DP_2;
	private int innerPadding = ScreenUnits.DP_2;
	private int thumbPadding;
	private int thumbMarginStart;
	private int thumbMarginEnd;
	private int thumbWidth = 0;
	private int thumbHeight;
	private int switchHeight = 0;
	private Drawable thumbDrawable = null;
	private boolean mirrored = false;
	/**
	 * 0 is the off position and 1 the on position; drawables receive it as a level of progress
	 * times 100.
	 */
	private float progress = 0f;
	private ObjectAnimator animator;
	/**
	 * 0 means idle, 1 means a down was recorded, 2 means a horizontal drag is in progress.
	 */
	private int touchState;
	private int touchSlop;
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private Rect thumbRect = new Rect();
	private int minFlingVelocity;
	private int lastTouchX;
	private int lastTouchY;

	public final void setTextMode(int mode) {
		textMode = mode;
		if (ViewCompat.isLaidOut(this))
			requestLayout();
	}

	/**
	 * Recomputes the text color from progress on every draw, translates the canvas to the
	 * mode-specific origin, and draws the layout centered vertically on the track.
	 */
	private void drawText(Canvas canvas, Layout layout) {
		if (layout == null)
			return;
		int color1;
		int color2;
		float fraction;
		// The save lets restoreToCount undo the translation, so the second layout drawn in onDraw
		// starts from the original origin.
		final int saveCount = canvas.save();
		if (layout == layoutOn) {
			color1 = textColorOff;
			color2 = textColorOn;
			if (textMode == MODE_CENTER || textMode == MODE_FILL) {
				fraction = progress;
			} else {
				// In modes other than center and fill the on text only fades in over the second
				// half, e.g. progress 0.75 gives fraction 0.5; the off text uses progress times 2,
				// so progress 0.25 gives 0.5.
				fraction = (progress - 0.5f) * 2f;
			}
		} else {
			color1 = textColorOnAlt;
			color2 = textColorOffAlt;
			if (textMode == MODE_CENTER || textMode == MODE_FILL) {
				fraction = progress;
			} else {
				fraction = progress * 2f;
			}
		}
		layout.getPaint().setColor(ColorUtils2.blend(color1, color2, fraction));
		final int translateX;
		// In center mode the on text sits on the right half of the track and the off text on the
		// left half, matching the half-track width that buildLayout gives them.
		if (textMode == MODE_CENTER) {
			if (layout == layoutOn) {
				translateX = trackRect.left + trackRect.width() / 2;
			} else {
				translateX = trackRect.left;
			}
		} else if (textMode == MODE_LEFT) {
			if (isMirrored()) {
				if (layout == layoutOff) {
					translateX = trackRect.left + trackRect.width() / 2 + outerPadding;
				} else {
					translateX = trackRect.left + outerPadding;
				}
			} else {
				if (layout == layoutOn) {
					translateX = trackRect.left + outerPadding;
				} else {
					translateX = trackRect.left + textInset + outerPadding - thumbPadding;
				}
			}
		} else if (textMode == MODE_SPREAD) {
			// Spread text starts at the left content padding, shifted by innerPadding only while
			// the alignment is auto.
			translateX = getPaddingLeft() + (alignmentMode == MODE_AUTO ? innerPadding : 0);
		} else if (textMode == MODE_FILL) {
			if (layout == layoutOff) {
				translateX = getPaddingLeft() + (alignmentMode == MODE_AUTO ? innerPadding : 0);
			} else {
				// The on text of fill mode starts just right of the track, past a positive
				// thumbPadding.
				translateX = trackRect.right + (thumbPadding > 0 ? thumbPadding : 0) + (alignmentMode == MODE_LEFT ? outerPadding : 0);
			}
		} else if (textMode == MODE_STRETCH) {
			translateX = trackRect.right + (thumbPadding > 0 ? thumbPadding : 0) + (alignmentMode == MODE_LEFT ? outerPadding : 0);
		} else {
			AssertChecks.assertAlways(errorTag);
			if (layout == layoutOn) {
				translateX = trackRect.left + trackRect.width() / 2;
			} else {
				translateX = trackRect.left;
			}
		}
		final int layoutHeight = layout.getHeight();
		// Centers the text on the track, e.g. track top 10, track height 40 and layout height 20
		// give translateY 20.
		final int translateY = trackRect.top + (trackRect.height() - layoutHeight) / 2;
		canvas.translate(translateX, translateY);
		if (!isEnabled()) {
			// Disabled look: dark text with a light copy offset underneath
			layout.getPaint().setColor(Color.BLACK);
			layout.draw(canvas);
			canvas.translate(ScreenUnits.DP_1, ScreenUnits.DP_1);
			layout.getPaint().setColor(Color.WHITE);
			layout.draw(canvas);
		} else
			layout.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	/**
	 * Returns null for null or empty text, which drawText then skips; otherwise picks a width and
	 * alignment from textMode and alignmentMode and builds a wrapping StaticLayout.
	 */
	private StaticLayout buildLayout(boolean on, CharSequence text, Layout oldLayout,
																	 StaticFont font) {
		if (text == null || text.equals("")) {
			return null;
		}

		final int width;
		final Alignment alignment;
		if (textMode == MODE_CENTER) {
			width = trackRect.width() / 2;
			alignment = Alignment.ALIGN_CENTER;
		} else if (textMode == MODE_LEFT) {
			// Mirrored example: track width 200, outerPadding 4 and thumbPadding 0 give a width of
			// 100 minus 8, so 92.
			width = (isMirrored() ? trackRect.width() / 2 - outerPadding * 2 : trackRect.width() - textInset - outerPadding * 2) + thumbPadding;
			if (alignmentMode == MODE_OPPOSITE)
				alignment = on ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
			else if (alignmentMode == ALIGNMENT_CENTER)
				alignment = Alignment.ALIGN_CENTER;
			else
				alignment = on ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_OPPOSITE;
		} else if (textMode == MODE_SPREAD) {
			// Content width minus the thumb and a positive thumbPadding on both sides, e.g. view
			// width 300, paddings 10 each, thumbWidth 80 and thumbPadding 5 give 190.
			final int maxWidth = ((getWidth() - getPaddingLeft() - getPaddingRight()) - thumbWidth - (thumbPadding > 0 ? thumbPadding * 2 : 0));
			if (alignmentMode == MODE_OPPOSITE) {
				alignment = Alignment.ALIGN_OPPOSITE;
				width = maxWidth - outerPadding;
			} else if (alignmentMode == ALIGNMENT_CENTER) {
				alignment = Alignment.ALIGN_CENTER;
				width = maxWidth;
			} else {
				alignment = Alignment.ALIGN_NORMAL;
				width = maxWidth - innerPadding;
			}
		} else if (textMode == MODE_FILL) {
			// Fill mode splits that same remaining width between the two texts on either side of
			// the centered track.
			final int width2 = ((getWidth() - getPaddingLeft() - getPaddingRight()) - thumbWidth - (thumbPadding > 0 ? thumbPadding * 2 : 0)) / 2;
			if (alignmentMode == MODE_LEFT) {
				alignment = on ? Alignment.ALIGN_NORMAL : Alignment.ALIGN_OPPOSITE;
				width = width2 - outerPadding * 2;
			} else if (alignmentMode == ALIGNMENT_CENTER) {
				alignment = Alignment.ALIGN_CENTER;
				width = width2;
			} else {
				alignment = on ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
				width = width2 - innerPadding * 2;
			}
		} else if (textMode == MODE_STRETCH) {
			final int maxWidth = ((getWidth() - getPaddingLeft() - getPaddingRight()) - thumbWidth - (thumbPadding > 0 ? thumbPadding * 2 : 0));
			if (alignmentMode == MODE_LEFT) {
				alignment = Alignment.ALIGN_NORMAL;
				width = maxWidth - outerPadding;
			} else if (alignmentMode == ALIGNMENT_CENTER) {
				alignment = Alignment.ALIGN_CENTER;
				width = maxWidth;
			} else {
				alignment = Alignment.ALIGN_OPPOSITE;
				width = maxWidth - innerPadding;
			}
		} else {
			AssertChecks.assertAlways(errorTag);
			width = trackRect.width() / 2;
			alignment = Alignment.ALIGN_CENTER;
		}

		final TextPaint paint;
		// Reusing the previous paint keeps its settings; the font setters clear the layout so a
		// fresh paint is created for a new font.
		if (oldLayout != null) {
			paint = oldLayout.getPaint();
		} else {
			paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		}

		if (font != null)
			font.applyStyleToPaint(paint);

		// StaticLayout rejects a negative width, which the subtractions above can produce on a
		// narrow view, so it is clamped to 0.
		final int w = width < 0 ? 0 : width;
		final StaticLayout layout = new StaticLayout(text, paint, w, alignment, 1f, 0f, true);

		return layout;
	}

	/**
	 * Overrides View text alignment to store one of the MODE constants; a relayout is requested
	 * only once laid out, since onLayout rebuilds the layouts anyway.
	 */
	@Override
	public final void setTextAlignment(int alignment) {
		alignmentMode = alignment;
		if (ViewCompat.isLaidOut(this))
			requestLayout();
	}

	/**
	 * The listener fires only on a real change, but the animation step runs even when the state is
	 * unchanged, so progress returns to the current state after a drag that did not cross the
	 * halfway point.
	 */
	public final void setChecked(boolean state) {
		if (checked != state) {
			checked = state;
			refreshDrawableState();
			if (!suppressListener && listener != null) {
				listener.onToggled(state);
			}
			suppressListener = false;
		}
		// Animates only when attached and laid out; otherwise any running animation is cancelled
		// and progress jumps straight to 0 or 1.
		if (ViewCompat.isAttachedToWindow(this) && ViewCompat.isLaidOut(this)) {
			animateTo(checked);
		} else {
			cancelAnimation();
			setProgress(checked ? 1f : 0f);
		}
	}

	/**
	 * @return la position du curseur (0 : à gauche, 1 : à droite)
	 */
	final Float getThumbPosition() {
		return Float.valueOf(progress);
	}

	/**
	 * Moves the thumb without changing the checked state; with getThumbPosition it offers a Float
	 * getter and setter pair for progress.
	 */
	final void setThumbPosition(Float position) {
		setProgress(position.floatValue());
	}

	// Réglages du texte et de la glissière par le champ (WDInterrupteurABascule)

	static void setTextOnFont(ToggleSwitch vue, StaticFont police) {
		// Clearing layoutOn makes the next onLayout build a new layout with a new paint, so the
		// new font is applied.
		vue.fontOn = police;
		vue.layoutOn = null;
		vue.requestLayout();
	}

	/**
	 * A redraw is enough because drawText sets the paint color from these fields on each draw.
	 */
	static void setTextOnColor(ToggleSwitch vue, int couleur) {
		vue.textColorOn = couleur;
		vue.invalidate();
	}

	static void setTextOnOutline(ToggleSwitch vue, int couleur) {
		vue.textColorOnAlt = couleur;
		vue.invalidate();
	}

	static void setTextOffFont(ToggleSwitch vue, StaticFont police) {
		vue.fontOff = police;
		vue.layoutOff = null;
		vue.requestLayout();
	}

	static void setTextOffColor(ToggleSwitch vue, int couleur) {
		vue.textColorOff = couleur;
		vue.invalidate();
	}

	static void setTextOffOutline(ToggleSwitch vue, int couleur) {
		vue.textColorOffAlt = couleur;
		vue.invalidate();
	}

	static void setGlissiereInnerPadding(ToggleSwitch vue, int marge) {
		vue.innerPadding = marge;
		vue.requestLayout();
	}

	static void setGlissiereThumbPadding(ToggleSwitch vue, int marge) {
		vue.thumbPadding = marge;
		vue.requestLayout();
	}

	static void setGlissiereTextInset(ToggleSwitch vue, int marge) {
		vue.textInset = marge;
		vue.requestLayout();
	}

	static void setGlissiereThumbMarginEnd(ToggleSwitch vue, int marge) {
		vue.thumbMarginEnd = marge;
		vue.requestLayout();
	}

	/**
	 * Read only by the next finishDrag, so no relayout is needed.
	 */
	static void setGlissiereMinFlingVelocity(ToggleSwitch vue, int vitesse) {
		vue.minFlingVelocity = vitesse;
	}

	/**
	 * Stored as thumbMarginStart, which moves the track left edge in the center and start modes.
	 */
	static void setCursorInset(ToggleSwitch vue, int marge) {
		vue.thumbMarginStart = marge;
		vue.requestLayout();
	}

	/**
	 * Stored as outerPadding, used by text widths, text offsets and the fill and stretch origins.
	 */
	static void setCursorMargin(ToggleSwitch vue, int marge) {
		vue.outerPadding = marge;
		vue.requestLayout();
	}

	/**
	 * Used as the track width in the end, fill and stretch modes and subtracted from the text
	 * width in the spread, fill and stretch modes.
	 */
	static void setCursorWidth(ToggleSwitch vue, int largeur) {
		vue.thumbWidth = largeur;
		vue.requestLayout();
	}

	public final void setTextOn(String value) {
		CharSequence nv = value;
		// Skips the update when the reference or the content is unchanged; text containing markup
		// is converted into styled text, otherwise kept as given.
		if (value != textOn && (value == null || textOn == null || !value.contentEquals(textOn))) {
			textOn = MarkupDetector.containsMarkup(value) ? TextUtils2.fromMarkup(value) : nv;
			layoutOn = null;
			if (ViewCompat.isLaidOut(this)) {
				requestLayout();
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Pushes the view's drawable state to both drawables and redraws only when one of them
		// reports a change.
		final int[] myDrawableState = getDrawableState();
		boolean changed = false;
		if (trackDrawable != null && trackDrawable.isStateful()) {
			changed |= trackDrawable.setState(myDrawableState);
		}
		if (thumbDrawable != null && thumbDrawable.isStateful()) {
			changed |= thumbDrawable.setState(myDrawableState);
		}
		if (changed) {
			invalidate();
		}
	}

	/**
	 * Distinct on and off drawables are wrapped in a LevelListDrawable with off on levels 0 to 49
	 * and on on 50 to 100, so the level of progress times 100 switches at 0.5, e.g. progress 0.49
	 * shows off.
	 */
	public final void setTrackDrawable(Drawable on, Drawable off) {
		// The old drawable's callback is cleared so it no longer invalidates this view.
		if (trackDrawable != null)
			trackDrawable.setCallback(null);
		if (on != off) {
			trackDrawable = new LevelListDrawable();
			((LevelListDrawable) trackDrawable).addLevel(0, 49, off);
			((LevelListDrawable) trackDrawable).addLevel(50, 100, on);
		} else {
			trackDrawable = on;
		}
		trackDrawable.setCallback(this);
		requestLayout();
	}

	/**
	 * Positions the thumb from progress along getThumbTravel and sets its level the same way as
	 * the track.
	 */
	private void drawThumb(Canvas canvas) {
		if (thumbDrawable != null) {
			final int level = (int) (progress * 100);
			thumbDrawable.setLevel(level);
			// Example: track left 20, travel 100, progress 0.5 and thumbPadding 0 give left 70;
			// mirrored with a track width of 200, right is 100 plus 70, so 170.
			final int left = trackRect.left + (int) (Math.ceil(progress * getThumbTravel())) - thumbPadding;
			final int right = isMirrored() ? trackRect.width() / 2 + left + thumbPadding * 2 : textInset + left;
			// Centers the thumb height inside the switch height below the track top.
			final int top = trackRect.top + (switchHeight - thumbHeight) / 2;
			final int bottom = top + thumbHeight;
			if (thumbDrawable != null)
				thumbDrawable.setBounds(left, top, right, bottom);
			thumbDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the velocity tracker so finishDrag can measure a fling.
		velocityTracker.addMovement(event);
		final int action = event.getActionMasked();
		int x;
		int y;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				x = (int) event.getX();
				y = (int) event.getY();
				// A down is recorded only when enabled, so a disabled view never starts a drag.
				if (isEnabled()) {
					touchState = 1;
					lastTouchX = x;
					lastTouchY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				switch (touchState) {
					case 1:
						x = (int) event.getX();
						y = (int) event.getY();
						// A drag starts once either axis moves beyond touchSlop; the parent is
						// then told not to intercept, so a scrolling container cannot take over
						// the gesture.
						if (Math.abs(x - lastTouchX) > touchSlop || Math.abs(y - lastTouchY) > touchSlop) {
							touchState = 2;
							getParent().requestDisallowInterceptTouchEvent(true);
							lastTouchX = x;
							lastTouchY = y;
							return true;
						}
						break;
					case 2:
						x = (int) event.getX();
						final int thumbScrollRange = getThumbTravel();
						// Turns pixels into a progress delta, e.g. a travel of 100 and a 25 pixel
						// move give 0.25; with no travel a rightward move gives 1 and any other
						// gives -1, so the clamp snaps to an end.
						float thumbScrollOffset = x - lastTouchX;
						if (thumbScrollRange != 0) {
							thumbScrollOffset /= thumbScrollRange;
						} else {
							thumbScrollOffset = thumbScrollOffset > 0 ? 1 : -1;
						}

						float newValue = progress + thumbScrollOffset;
						if (newValue < 0f) {
							newValue = 0f;
						} else if (newValue > 1f) {
							newValue = 1f;
						}
						// lastTouchX advances only when progress changes, so movement past an end
						// keeps accumulating and must be undone before the thumb moves back.
						if (newValue != progress) {
							lastTouchX = x;
							setProgress(newValue);
						}
						return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// finishDrag first sends a cancel copy to View handling, which clears its pressed
				// state, so the following up event does not also count as a click.
				if (touchState == 2) {
					finishDrag(event);
					super.onTouchEvent(event);
					return true;
				} else {
					// A tap without drag falls through to View handling, which reaches
					// performClick and toggles.
					touchState = 0;
					velocityTracker.clear();
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Tests a point against the thumb bounds from the last drawThumb, widened by touchSlop on
	 * every side.
	 */
	private boolean hitThumb(int x, int y) {
		if (thumbDrawable == null)
			return false;

		thumbDrawable.copyBounds(thumbRect);
		thumbRect.left -= touchSlop;
		thumbRect.top -= touchSlop;
		thumbRect.right += touchSlop;
		thumbRect.bottom += touchSlop;
		return thumbRect.contains(x, y);
	}

	public ToggleSwitch(Context context) {
		super(context);
		// Touch slop and fling threshold come from the system configuration; setClickable lets
		// taps reach performClick.
		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		setClickable(true);
	}

	private void animateTo(boolean newValue) {
		final float endPosition = (newValue) ? 1f : 0f;
		if (progress == endPosition) {
			return;
		}
		// setAutoCancel on newer systems makes a new animator on the same property cancel the
		// running one.
		animator = ObjectAnimator.ofFloat(this, PROGRESS, endPosition);
		animator.setDuration(ANIMATION_DURATION);
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN_MR2))
			animator.setAutoCancel(true);
		animator.start();
	}

	public final void setTextOff(String value) {
		CharSequence nv = value;
		if (value != textOff && (value == null || textOff == null || !value.contentEquals(textOff))) {
			textOff = MarkupDetector.containsMarkup(value) ? TextUtils2.fromMarkup(value) : nv;
			layoutOff = null;
			if (ViewCompat.isLaidOut(this)) {
				requestLayout();
			}
		}
	}

	/**
	 * Sends a cancel copy of the event to View handling and recycles the copy it obtained.
	 */
	private void cancelTouch(MotionEvent ev) {
		final MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * Detaches both drawables and drops references; trackRect becomes null, so the view must not
	 * be laid out or drawn afterwards.
	 */
	public final void release() {
		if (trackDrawable != null) {
			trackDrawable.setCallback(null);
			trackDrawable = null;
		}
		trackRect = null;
		if (thumbDrawable != null) {
			thumbDrawable.setCallback(null);
			thumbDrawable = null;
		}
		thumbRect = null;
		velocityTracker = null;
		listener = null;
		textOn = null;
		layoutOn = null;
		textOff = null;
		layoutOff = null;
		fontOn = null;
		fontOff = null;
	}

	/**
	 * Never returns null; a missing text reads as an empty string, as in getTextOff.
	 */
	public final CharSequence getTextOn() {
		return textOn == null ? "" : textOn;
	}

	/**
	 * Exactly 0.5 already counts as checked, matching the level 50 boundary of the drawables.
	 */
	private boolean isCheckedProgress() {
		return progress >= 0.5f;
	}

	public final void setListener(OnToggleListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTrack(canvas);
		// In center mode the thumb is drawn before the text so the text stays on top; in other
		// modes the thumb is drawn last.
		boolean isDefaultMode = isDefaultMode();
		if (isDefaultMode)
			drawThumb(canvas);
		// These modes show only the text matching the current side of the halfway point; the
		// others draw both layouts.
		if (textMode == MODE_SPREAD || textMode == MODE_STRETCH || (textMode == MODE_LEFT && !isMirrored())) {
			if (isCheckedProgress())
				drawText(canvas, layoutOn);
			else
				drawText(canvas, layoutOff);
		} else {
			drawText(canvas, layoutOn);
			drawText(canvas, layoutOff);
		}
		if (!isDefaultMode)
			drawThumb(canvas);
	}

	/**
	 * True for modes 0 and 1, the ones the fallback branch of onLayout expects.
	 */
	private boolean isCenteredMode() {
		return textMode == MODE_CENTER || textMode == MODE_START;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if (trackDrawable != null)
			trackDrawable.jumpToCurrentState();
		if (thumbDrawable != null)
			thumbDrawable.jumpToCurrentState();
		// Ends a running animation at once so progress lands on its target.
		if (animator != null && animator.isStarted()) {
			animator.end();
			animator = null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// End mode puts a thumbWidth track against the right padding, fill centers it, stretch
		// puts it against the left padding, and the center and start modes span the content width
		// minus margins.
		if (textMode == MODE_END) {
			trackRect.left = getWidth() - getPaddingRight() - thumbWidth - (thumbPadding > 0 ? thumbPadding : 0);
			trackRect.right = trackRect.left + thumbWidth;
		} else if (textMode == MODE_FILL) {
			trackRect.left = (getWidth() - thumbWidth) / 2;
			trackRect.right = trackRect.left + thumbWidth;
		} else if (textMode == MODE_STRETCH) {
			trackRect.left = getPaddingLeft() + (thumbPadding > 0 ? thumbPadding : 0);
			trackRect.right = trackRect.left + thumbWidth;
		} else {
			if (!isCenteredMode())
				AssertChecks.assertAlways(errorTag);
			trackRect.left = getPaddingLeft() + thumbMarginStart + (thumbPadding > 0 ? thumbPadding : 0);
			trackRect.right = getWidth() - getPaddingRight() - thumbMarginEnd - (thumbPadding > 0 ? thumbPadding : 0);
		}

		// Example: height 60, top and bottom padding 4 and switchHeight 40 give a top of 4 plus
		// (60 minus 40 minus 4 plus 4) divided by 2, so 14.
		trackRect.top = getPaddingTop() + (getHeight() - switchHeight - getPaddingTop() + getPaddingBottom()) / 2;
		trackRect.bottom = trackRect.top + switchHeight;
		if (trackDrawable != null)
			trackDrawable.setBounds(trackRect);

		// Both layouts are rebuilt on every layout pass, reusing their previous paints.
		layoutOn = buildLayout(true, textOn, layoutOn, fontOn);
		layoutOff = buildLayout(false, textOff, layoutOff, fontOff);
	}

	/**
	 * On an enabled up event a fling faster than minFlingVelocity decides by direction (rightward
	 * checks), otherwise the halfway point decides; a cancel keeps the current state and
	 * setChecked animates progress back.
	 */
	private void finishDrag(MotionEvent event) {
		touchState = 0;
		boolean commitChange = checked;
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			// The argument 1000 makes the velocity pixels per second, e.g. -900 with a threshold
			// of 50 unchecks.
			velocityTracker.computeCurrentVelocity(1000);
			final float xvel = velocityTracker.getXVelocity();
			if (Math.abs(xvel) > minFlingVelocity) {
				commitChange = xvel > 0;
			} else {
				commitChange = isCheckedProgress();
			}
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		setChecked(commitChange);
		cancelTouch(event);
	}

	/**
	 * Builds the thumb drawable with the same level split as setTrackDrawable.
	 */
	public final void setThumbDrawable(Drawable on, Drawable off) {
		if (thumbDrawable != null)
			thumbDrawable.setCallback(null);
		if (on != off) {
			thumbDrawable = new LevelListDrawable();
			((LevelListDrawable) thumbDrawable).addLevel(0, 49, off);
			((LevelListDrawable) thumbDrawable).addLevel(50, 100, on);
		} else {
			thumbDrawable = on;
		}
		thumbDrawable.setCallback(this);
		requestLayout();
	}

	public final void setMirrored(boolean val) {
		mirrored = val;
		if (ViewCompat.isLaidOut(this))
			requestLayout();
	}

	/**
	 * Stores the value as given and redraws; touch handling clamps to 0 to 1 before calling it.
	 */
	private void setProgress(float value) {
		progress = value;
		invalidate();
	}

	private boolean isDefaultMode() {
		return textMode == MODE_DEFAULT;
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
		}
	}

	private void drawTrack(Canvas canvas) {
		if (trackDrawable != null) {
			final int level = (int) (progress * 100);
			trackDrawable.setLevel(level);
			trackDrawable.draw(canvas);
		}
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Mirrored travel is half the track; otherwise e.g. width 200, textInset 60 and thumbPadding 4
	 * give 200 minus 60 plus 8, so 148.
	 */
	private int getThumbTravel() {
		return isMirrored() ? trackRect.width() / 2 : trackRect.width() - textInset + thumbPadding * 2;
	}

	@Override
	public boolean performClick() {
		// Toggles before View handling so click listeners see the new state; the click sound is
		// played here only when no listener handled the click.
		toggle();
		final boolean handled = super.performClick();
		if (!handled)
			playSoundEffect(SoundEffectConstants.CLICK);
		return handled;
	}

	public final boolean isMirrored() {
		// Center mode always counts as mirrored.
		return mirrored || textMode == MODE_DEFAULT;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting both drawables lets their invalidation callbacks redraw this view.
		return super.verifyDrawable(who) || who == trackDrawable || who == thumbDrawable;
	}

	public final CharSequence getTextOff() {
		return textOff == null ? "" : textOff;
	}

	public final void toggle() {
		setChecked(!checked);
	}

	/**
	 * XORs each character in place with a repeating five-character key and interns the result.
	 */
	private final static String decode(char[] cs) {
		final int l = cs.length;
		for (int i = 0; l > i; ++i) {
			final char c = cs[i];
			final int j = i % 5;
			final char c2;
			switch (j) {
				case 0:
					c2 = 'U';
					break;
				case 1:
					c2 = 'F';
					break;
				case 2:
					c2 = '3';
					break;
				case 3:
					c2 = (char) 30;
					break;
				default:
					c2 = '=';
					break;
			}
			cs[i] = (char) (c ^ c2);
		}
		return new String(cs).intern();
	}

	/**
	 * A one-character string has its character XORed with 61; other lengths are returned
	 * unchanged.
	 */
	private static char[] toKeyChars(String t) {
		final char cs[] = t.toCharArray();
		final char mask = 61;
		if (cs.length == 1)
			cs[0] ^= mask;
		return cs;
	}
}
