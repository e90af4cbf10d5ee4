/*
 * Draws one month arrow button and turns touches into month scrolling on the owning calendar. The
 * view is square, sized by the height it is offered. Painting uses the style's frame, then the
 * next or previous image if there is one, or else a filled triangle. It draws with the calendar's
 * shared bounds, paint and path, and restores the paint colour it changes. A press starts the
 * calendar's repeating month change, and release, cancel or outside stops it.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;

/**
 * Bouton flèche (mois précédent / mois suivant) du bandeau du mois.<br>
 * Un appui maintenu fait défiler les mois (voir {@link AbstractCalendar#changerMoisParTimer(boolean)}).
 */
class ArrowView extends View
{
	final WDCalendrier calendar;
	final boolean suivant;

	ArrowView(WDCalendrier calendrier, Context context, boolean suivant)
	{
		super(context);
		this.calendar = calendrier;
		this.suivant = suivant;
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width spec is ignored, so a 48 px high slot gives a 48×48 button.
		final int hauteur = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(hauteur, hauteur);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		final int largeur = getWidth();
		final int hauteur = getHeight();
		// Nothing is drawn before layout has given the view a size.
		if (largeur <= 0 || hauteur <= 0)
		{
			return;
		}
		if (calendar.prevNextStyle != null)
		{
			Cadre cadre = (Cadre) calendar.prevNextStyle.getProperty(1, true);
			if (cadre != null)
			{
				cadre.draw(canvas, this, null);
			}
		}
		Drawable image = suivant ? calendar.nextDrawable : calendar.prevDrawable;
		if (image != null)
		{
			// The calendar's shared bounds object is reused here instead of allocating one on
			// every draw.
			calendar.bounds.set(0, 0, largeur, hauteur);
			image.setBounds(calendar.bounds);
			image.draw(canvas);
			return;
		}
		ColorValue couleur = calendar.prevNextStyle != null ? (ColorValue) calendar.prevNextStyle.getProperty(2, true) : null;
		final Paint paint = calendar.paint;
		final int couleurPrec = paint.getColor();
		// Black is used when the style gives no colour. The previous colour is restored below
		// because the paint belongs to the calendar.
		paint.setColor(couleur != null ? couleur.getColor() : 0xFF000000);
		paint.setStyle(Paint.Style.FILL);
		// Triangle centré, pointe vers la gauche (précédent) ou vers la droite (suivant)
		final float cote = Math.min(largeur, hauteur) / 3.0f;
		final float cx = largeur / 2.0f;
		final float cy = hauteur / 2.0f;
		calendar.clipPath.reset();
		if (suivant)
		{
			calendar.clipPath.moveTo(cx - cote / 2, cy - cote);
			calendar.clipPath.lineTo(cx + cote / 2, cy);
			calendar.clipPath.lineTo(cx - cote / 2, cy + cote);
		}
		else
		{
			calendar.clipPath.moveTo(cx + cote / 2, cy - cote);
			calendar.clipPath.lineTo(cx - cote / 2, cy);
			calendar.clipPath.lineTo(cx + cote / 2, cy + cote);
		}
		calendar.clipPath.close();
		canvas.drawPath(calendar.clipPath, paint);
		paint.setColor(couleurPrec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The view returns false when disabled or when the calendar state is not 0, so it ignores
		// the gesture.
		if (!isEnabled() || calendar._getEtat() != 0)
		{
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				calendar.changerMoisParTimer(suivant);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				setPressed(false);
				calendar.stoppperTimerChangementMois();
				break;
		}
		// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view, so the
		// up event can stop the timer.
		return true;
	}
}
