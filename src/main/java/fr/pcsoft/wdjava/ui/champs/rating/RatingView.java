/*
 * Android view that draws one picture per note, in equal-width slots across its width, and turns
 * touches into a rating. loadDrawable builds the pictures from the field's image, or from an app
 * resource when no image is set. It may cut that image into one part per note and tile it into
 * state images. For each note, onDraw picks a drawable state (full, empty, modified or greyed) and
 * clips the slot so a fractional note shows partly filled. onTouchEvent maps the touch x position
 * to a number of notes, and applyValue sends it to a running animation or straight into the note
 * list.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.drawing.Document2;
import fr.pcsoft.wdjava.ui.drawing.PictureDrawing;
import fr.pcsoft.wdjava.ui.image.tiling.ImageTiler;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

final class RatingView extends View
{
	final WDChampRating rating;

	/**
	 * One drawable per note when the image is cut, otherwise a single drawable shared by all
	 * notes; an empty array means there is nothing to draw.
	 */
	private Drawable[]	  drawables		 = null;
	private PictureDrawing cachedDrawable = null;
	/**
	 * True while a finger is down or moving; it makes applyValue write saved values and makes
	 * onDraw read the saved total.
	 */
	private boolean		pressed		 = false;

	public RatingView(WDChampRating _parent, Context context)
	{
		super(context);
		rating = _parent;
	}

	public void reset()
	{
		// With drawables back to null, the next onSizeChanged reloads them with force.
		drawables = null;
		cachedDrawable = null;
		if (rating.animation != null)
		{
			rating.animation.cancel();
			rating.animation = null;
		}
	}

	/**
	 * Recharge les images des notes de la vue (rechargement de l'image du champ si force) et la redessine.
	 */
	static void refreshDrawables(RatingView vue, boolean force)
	{
		if (vue != null)
		{
			vue.loadDrawable(force);
			vue.invalidate();
		}
	}

	private void loadDrawable(boolean force)
	{
		if (drawables != null)
		{
			drawables = null;
		}

		Drawable noteDrawable = null;
		if (force || cachedDrawable == null)
		{
			cachedDrawable = null;

			// A field image path comes first; otherwise a drawable resource is looked up by name
			// and type in the app package.
			if (!StringUtils.isEmpty(rating.image))
			{
				noteDrawable = BitmapLoader.load(rating.image);
			}
			else
			{
				Resources appResources = ApplicationRuntime.getInstance().getAppResources();
				final int idImage = appResources.getIdentifier(LOOKUP[2], LOOKUP[0],
						ApplicationRuntime.getInstance().getContext().getPackageName());
				AssertChecks.assertGreater(idImage, 0L, LOOKUP[1]);
				// getIdentifier returns 0 when nothing matches, so the load is still guarded after
				// the assert reports it.
				if (idImage > 0)
				{
					noteDrawable = Document2.load(idImage);
				}
			}
		}

		if (noteDrawable != null)
		{
			// the image is cut into one picture per note
			if ((rating.id & 4) > 0)
			{
				final int noteCount = rating.modele.getNoteCount();

				drawables = new Drawable[noteCount];

				double largeur = noteDrawable.getIntrinsicWidth();
				double hauteur = noteDrawable.getIntrinsicHeight();

				if (noteDrawable instanceof PictureDrawing)
				{
					// Scales a picture so one note's share fits the view; e.g. view 300x50,
					// picture 500x100, imageEtat 2, 5 notes: cell 500/10 = 50, ratio min(300/50,
					// 50/100) = 0.5, giving 250x50.
					double ratio = Math.min((double) getWidth() / (largeur / (rating.imageEtat * rating.modele.getNoteCount())), (double) getHeight() / hauteur);

					largeur *= ratio;
					hauteur *= ratio;
				}

				Bitmap image = BitmapFilter.filter(noteDrawable, (int) Math.floor(largeur), (int) Math.floor(hauteur));

				// Integer division drops leftover columns on the right, e.g. 252 px over 5 notes
				// gives five 50-px parts.
				final int noteWidth = image.getWidth() / noteCount;
				for (int i = 0; i < noteCount; i++)
				{
					drawables[i] = new BitmapDrawable(ApplicationRuntime.getInstance().getAppResources(), Bitmap.createBitmap(image, i * noteWidth, 0, noteWidth,
							image.getHeight()));
				}
			}
			else
			{
				drawables = new Drawable[] { noteDrawable };
			}

			// With more than one state, each drawable that is not already a StateListDrawable is
			// rasterised and passed through an ImageTiler built with imageEtat; if filtering
			// fails, that slot becomes null.
			if (rating.imageEtat > 1)
			{
				final ImageTiler head = new ImageTiler(rating.imageEtat);
				final int length = drawables.length;
				for (int i = 0; i < length; i++)
				{
					Drawable drawable = drawables[i];
					if (!(drawable instanceof StateListDrawable))
					{

						double largeur = drawable.getIntrinsicWidth();
						double hauteur = drawable.getIntrinsicHeight();
						if (drawable instanceof PictureDrawing)
						{
							double ratio = Math.min((double) getWidth()
									/ (largeur / rating.imageEtat * rating.modele.getNoteCount()), (double) getHeight() / hauteur);

							largeur *= ratio;
							hauteur *= ratio;
						}

						Bitmap filteredImage = BitmapFilter.filter(drawable, (int) Math.floor(largeur), (int) Math.floor(hauteur));

						drawables[i] = filteredImage != null ? head.tile(filteredImage) : null;
					}
				}
			}
		}
		else
		{
			// No image loaded: an empty array, which onDraw treats as nothing to draw.
			drawables = new Drawable[0];
		}
	}

	public final int getNoteWidth()
	{
		// Rounded down, e.g. 303 px over 5 notes gives 60, so the last 3 px stay blank.
		return (int) Math.floor((double) getWidth() / rating.modele.getNoteCount());
	}

	public final int getNoteHeight()
	{
		return getHeight();
	}

	public final void invalidateNote(RatingNoteValue note)
	{
		int i = rating.modele.indexOfNote(note);
		if (i >= 0)
		{
			int noteWidth = getNoteWidth();
			// Turns the index into a pixel offset: note 2 with 60-px slots repaints x 120..180.
			i *= noteWidth;
			invalidate(i, 0, i + noteWidth, getNoteHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		final Drawable[] drawables = this.drawables;
		if (drawables != null && drawables.length != 0)
		{
			final int height = getNoteHeight();
			final int noteWidth = getNoteWidth();
			float value;
			for (int x = 0, i = 0, count = rating.modele.getNoteCount(); i < count; i++, x += noteWidth)
			{
				RatingNoteValue note = rating.modele.getNote(i);
				// When there are fewer drawables than notes, as with one shared image, the last
				// drawable is reused for the remaining notes.
				Drawable drawable = drawables[i < drawables.length ? i : (drawables.length - 1)];
				setDrawableBounds(drawable, x, 0, noteWidth, height);

				// While a note differs from its saved value, the saved value decides the branch,
				// and the live value marks the modified part.
				final boolean hasChanged = note.hasChanged();
				if (hasChanged)
				{
					value = note.getSavedValue();
				}
				else
				{
					value = note.getValue();
				}
				if (value == 0.0f)
				{
					// In special display, an empty note is drawn full only if the live total's
					// whole part matches its position; otherwise it is drawn empty, or modified if
					// it changed.
					if (applyNoteState(drawable, rating.isAffichageSpecial() ? (rating.modele.matchesValue(note, rating.modele.getTotalValue(false)) ? RatingNoteState.NOTE_PLEINE
							: RatingNoteState.NOTE_VIDE) : (hasChanged ? RatingNoteState.NOTE_MODIFIEE : RatingNoteState.NOTE_VIDE)))
					{
						drawable.draw(canvas);
					}
				}
				else if (value < 1.0f)
				{
					if (hasChanged)
					{
						// Three bands from the two values: full up to the smaller, modified up to
						// the larger, empty after that; e.g. live 0.3, saved 0.7, 60 px gives
						// 0..18 full, 18..42 modified, 42..60 empty.
						if (note.getValue() > 0.0f && note.getSavedValue() > 0.0f && applyNoteState(drawable, RatingNoteState.NOTE_PLEINE))
						{
							int saveCount = canvas.save();

							canvas.clipRect(x, 0, x + (noteWidth * Math.min(note.getValue(), note.getSavedValue())), 0 + height, Region.Op.INTERSECT);
							drawable.draw(canvas);

							canvas.restoreToCount(saveCount);
						}

						if (applyNoteState(drawable, RatingNoteState.NOTE_MODIFIEE))
						{
							int saveCount = canvas.save();
							canvas.clipRect(x + (noteWidth * Math.min(note.getValue(), note.getSavedValue())), 0, x
									+ (noteWidth * Math.max(note.getValue(), note.getSavedValue())), 0 + height, Region.Op.INTERSECT);

							drawable.draw(canvas);
							canvas.restoreToCount(saveCount);
						}

						if (note.getValue() < 1.0f && note.getSavedValue() < 1.0f && applyNoteState(drawable, RatingNoteState.NOTE_VIDE))
						{
							int saveCount = canvas.save();
							canvas.clipRect(x + (noteWidth * Math.max(note.getValue(), note.getSavedValue())), 0, x + noteWidth, 0 + height, Region.Op.INTERSECT);

							drawable.draw(canvas);

							canvas.restoreToCount(saveCount);
						}
					}
					else
					{
						// An unchanged partial note is full up to its value and empty after, e.g.
						// 0.5 over 60 px splits at 30.
						if (applyNoteState(drawable, RatingNoteState.NOTE_PLEINE))
						{
							int saveCount = canvas.save();
							canvas.clipRect(x, 0, x + (noteWidth * note.getValue()), 0 + height, Region.Op.INTERSECT);

							drawable.draw(canvas);

							canvas.restoreToCount(saveCount);
						}
						if (applyNoteState(drawable, RatingNoteState.NOTE_VIDE))
						{
							int saveCount = canvas.save();
							canvas.clipRect(x + (noteWidth * note.getValue()), 0, x + noteWidth, 0 + height, Region.Op.INTERSECT);

							drawable.draw(canvas);

							canvas.restoreToCount(saveCount);
						}
					}
				}
				else if (rating.isAffichageSpecial())
				{
					// Special display highlights one note: the note matched by the total (the
					// saved total while pressed) is modified while pressed and full otherwise;
					// else the note matched by the live total is full and all others are empty.
					if (applyNoteState(drawable, rating.modele.matchesValue(note, rating.modele.getTotalValue(pressed)) ? (pressed ? RatingNoteState.NOTE_MODIFIEE
							: RatingNoteState.NOTE_PLEINE) : (rating.modele.matchesValue(note, rating.modele.getTotalValue(false)) ? RatingNoteState.NOTE_PLEINE
							: RatingNoteState.NOTE_VIDE)))
					{
						drawable.draw(canvas);
					}
				}
				else if (hasChanged && note.getValue() > 0.0f)
				{
					// Saved value is full but the live value is lower: full up to the live value,
					// modified for the rest of the slot.
					if (applyNoteState(drawable, RatingNoteState.NOTE_PLEINE))
					{
						int saveCount = canvas.save();
						canvas.clipRect(x, 0, x + (noteWidth * note.getValue()), 0 + height, Region.Op.INTERSECT);
						drawable.draw(canvas);
						canvas.restoreToCount(saveCount);
					}

					if (applyNoteState(drawable, RatingNoteState.NOTE_MODIFIEE))
					{
						int saveCount = canvas.save();
						canvas.clipRect(x + (noteWidth * note.getValue()), 0, x + noteWidth, 0 + height, Region.Op.INTERSECT);

						drawable.draw(canvas);

						canvas.restoreToCount(saveCount);
					}
				}
				else
				{
					// Full and unchanged, or changed with a live value of 0: the whole slot is
					// drawn in one state.
					if (applyNoteState(drawable, hasChanged ? RatingNoteState.NOTE_MODIFIEE : RatingNoteState.NOTE_PLEINE))
					{
						drawable.draw(canvas);
					}
				}
			}
		}
	}

	private final boolean applyNoteState(Drawable drawable, RatingNoteState state)
	{
		// A disabled field shows full notes as greyed.
		if (state == RatingNoteState.NOTE_PLEINE && !isEnabled())
		{
			state = RatingNoteState.NOTE_GRISEE;
		}
		int[] drawableState = null;
		// imageEtat sets which states exist: below 4, greyed falls back to full; below 3, modified
		// falls back to full; below 2, empty falls back to invisible.
		switch (state)
		{
			default:
			case NOTE_INVISIBLE:
				drawableState = state.getDrawableState();
			break;
			case NOTE_GRISEE:
				drawableState = rating.imageEtat >= 4 ? state.getDrawableState() : RatingNoteState.NOTE_PLEINE.getDrawableState();
			break;
			case NOTE_MODIFIEE:
				drawableState = rating.imageEtat >= 3 ? state.getDrawableState() : RatingNoteState.NOTE_PLEINE.getDrawableState();
			break;
			case NOTE_PLEINE:
				drawableState = state.getDrawableState();
			break;
			case NOTE_VIDE:
				drawableState = rating.imageEtat >= 2 ? state.getDrawableState() : RatingNoteState.NOTE_INVISIBLE.getDrawableState();
			break;
		}

		if (drawableState != null)
		{
			// Callers draw the drawable only when this returns true.
			drawable.setState(drawableState);
			return true;
		}
		return false;
	}

	private final void setDrawableBounds(Drawable drawable, int x, int y, int w, int h)
	{
		final int contentWidth = drawable.getIntrinsicWidth();
		final int contentHeight = drawable.getIntrinsicHeight();
		// Keeps the aspect ratio and centres the drawable in the slot: a 40x20 image in a 60x60
		// slot scales by 1.5 to 60x30, placed 15 px down.
		final double ratio = Math.min((double) w / contentWidth, (double) h / contentHeight);

		int newWidth = (int) Math.floor(contentWidth * ratio);
		int newHeight = (int) Math.floor(contentHeight * ratio);
		x += (w - newWidth) / 2;
		y += (h - newHeight) / 2;

		drawable.setBounds(x, y, x + newWidth, y + newHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The first size assignment after a reset or creation loads the images with force.
		if (drawables == null)
		{
			loadDrawable(true);
		}
		else if (cachedDrawable != null && (w != oldw || h != oldh))
		{
			loadDrawable(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touch is handled here only when _getEtat() returns 0; any other state gets the default
		// View handling.
		if (rating._getEtat() != 0)
		{
			return super.onTouchEvent(event);
		}

		int squashedAction = event.getAction() & MotionEvent.ACTION_MASK;
		pressed = squashedAction == MotionEvent.ACTION_DOWN || squashedAction == MotionEvent.ACTION_MOVE;

		if (squashedAction == MotionEvent.ACTION_DOWN)
		{
			// A new press calls release on the animation, which cancels it and clears its start
			// and target.
			if (rating.animation != null)
			{
				rating.animation.release();
			}
		}

		// The variable holds the note width, so x / width gives the rating in notes: x 150 with
		// 60-px slots gives 2.5.
		final float nbNotes = getNoteWidth();
		applyValue(nbNotes > 0.0f ? (event.getX() / nbNotes) : 0.0f);

		return true;
	}

	public final void applyValue(final float value)
	{
		// After release, the value becomes the running animation's new target, or is written to
		// the live values; the field is notified when any note changed.
		if (!pressed)
		{
			if (rating.animation != null && rating.animation.isRunning())
			{
				rating.animation.setTarget(value);
			}
			else
			{
				if (rating.modele.updateNotes(value, false))
				{
					rating.notifierModification();
				}

				if (rating.isAffichageSpecial())
				{
					// In special display the highlighted note depends on the whole total (see
					// onDraw), so every slot is redrawn.
					invalidate();
				}
			}
		}
		else
		{
			// While pressed, values go to the saved side, so onDraw shows the drag as modified
			// against the live value; an animation that has started but is not running gets target
			// 0.
			if (rating.animation != null && rating.animation.isStarted())
			{
				if (rating.animation.isRunning())
				{
					rating.animation.setTarget(value);
				}
				else
				{
					rating.animation.setTarget(0);
				}
			}
			else
			{
				rating.modele.updateNotes(value, true);
			}
		}
	}

	private final static String decode(char[] c)
	{
		int l = c.length;
		for (int i = 0; l > i; i++)
		{
			// XORs each char with a key chosen by its index modulo 5, then interns the result.
			c[i] = (char) (c[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 73 : 22 : 20 : 71 : 105));
		}
		return new String(c).intern();
	}

	/**
	 * loadDrawable uses index 2 as the resource name, index 0 as its type and index 1 as the
	 * assert message.
	 */
	private static final String[] LOOKUP = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };


	private static char[] toChars(String s)
	{
		char[] r = s.toCharArray();
		// Only a one-char input has its char flipped; any other input comes back as its plain
		// chars.
		if (r.length == 1)
		{
			r[0] = (char) (r[0] ^ 73);
		}
		return r;
	}
}
