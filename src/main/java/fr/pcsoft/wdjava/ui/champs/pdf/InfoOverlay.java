/*
 * Draws a rounded black label with white text at a given position over the PDF view. Each setText
 * starts a new ValueAnimator that keeps the label fully opaque for one second, then fades alpha
 * from 255 to 0 over half a second. At every step it calls the redraw listener so the owner
 * redraws. draw reads the current alpha and draws nothing when the text is null or empty or the
 * fade has reached zero.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Bandeau d'information dessiné par-dessus le document (page courante, zoom) : il s'affiche à chaque nouveau texte puis
 * disparaît progressivement.
 */
class InfoOverlay
{
	private static final long DUREE_AFFICHAGE = 1000L;
	private static final long DUREE_DISPARITION = 500L;

	private final ValueAnimator.AnimatorUpdateListener redrawListener;
	private final Paint paintFond = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintTexte = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private ValueAnimator animator = null;
	private String text = null;
	private int x = 0;
	private int y = 0;
	private int alpha = 0;

	InfoOverlay(ValueAnimator.AnimatorUpdateListener redrawListener)
	{
		this.redrawListener = redrawListener;
		paintFond.setColor(Color.BLACK);
		paintTexte.setColor(Color.WHITE);
		paintTexte.setTextSize(ScreenUnits.DP_10 * 1.4f);
	}

	final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Affiche le texte donné, qui disparaît ensuite progressivement.
	 */
	final void setText(String texte)
	{
		this.text = texte;
		if (animator != null)
		{
			// Cancels any earlier fade so that two animators do not write alpha at the same time.
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(255, 0);
		animator.setStartDelay(DUREE_AFFICHAGE);
		animator.setDuration(DUREE_DISPARITION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				alpha = (Integer) animation.getAnimatedValue();
				redrawListener.onAnimationUpdate(animation);
			}
		});
		// During the start delay the animator sends no updates, so alpha is set to full here;
		// otherwise a new text arriving after a finished fade would stay hidden for the whole
		// delay.
		alpha = 255;
		animator.start();
	}

	final void draw(Canvas canvas)
	{
		if (text == null || text.length() == 0 || alpha <= 0)
		{
			return;
		}
		final float marge = ScreenUnits.DP_5;
		final float largeur = paintTexte.measureText(text);
		final Paint.FontMetrics metriques = paintTexte.getFontMetrics();
		// The ascent is negative, so descent minus ascent gives the full text height.
		final float hauteur = metriques.descent - metriques.ascent;
		rect.set(x, y, x + largeur + 2 * marge, y + hauteur + 2 * marge);
		// The background stays lighter than the text: at alpha 255 it is 160, and at alpha 128 it
		// is 128 * 160 / 255 = 80.
		paintFond.setAlpha(alpha * 160 / 255);
		paintTexte.setAlpha(alpha);
		canvas.drawRoundRect(rect, marge, marge, paintFond);
		// Subtracting the negative ascent puts the baseline so that the top of the text sits one
		// margin below the top of the rectangle.
		canvas.drawText(text, x + marge, y + marge - metriques.ascent, paintTexte);
	}

	final void release()
	{
		if (animator != null)
		{
			animator.cancel();
			animator = null;
		}
		text = null;
	}
}
