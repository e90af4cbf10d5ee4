package fr.pcsoft.wdjava.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Barre de progression avec un fond semi-transparent.<br>
 * <br>
 *
 */
class RoundedProgressBar
		extends ProgressBar {
	private Paint	paint	= new Paint();

	final DrawableLoadTask	tache;
	private RectF rect=null;

	/**
	 * Constructeur.<br>
	 *
	 * @param context
	 * 		contexte d'exécution
	 * @param attrs
	 * 		les attributs à utiliser
	 * @param style
	 * 		style par défaut à utiliser
	 */
	RoundedProgressBar(final DrawableLoadTask task, final Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);
		tache = task;
		paint.setColor(Color.GRAY);
		paint.setAlpha(80);
		paint.setStyle(Paint.Style.FILL);
		rect = new RectF();
	}

	/**
	 * @param e
	 * 		canevas de dessin
	 */
	@Override
	protected synchronized void onDraw(Canvas e) {
		rect.set(0,0,getWidth(),getHeight());
		final float r = ScreenUnits.DP_5;
		e.drawRoundRect(rect, r, r, paint);
		super.onDraw(e);
	}
}
