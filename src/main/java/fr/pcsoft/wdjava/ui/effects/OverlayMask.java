package fr.pcsoft.wdjava.ui.effects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * Masque posé sur une zone de la fenêtre : il fige l'image de la zone pendant que son contenu change, puis disparaît
 * par une animation qui découvre le nouveau contenu.
 */
class OverlayMask extends View
{
	private static final int ANIM_FONDU = 1;
	private static final int ANIM_GAUCHE = 2;
	private static final int ANIM_DROITE = 3;
	private static final int ANIM_HAUT = 4;
	private static final int ANIM_BAS = 5;

	private Bitmap image;
	private boolean animationEnCours = false;
	private boolean retraitDemande = false;

	/**
	 * @param zone zone couverte, dans les coordonnées de la fenêtre
	 */
	OverlayMask(Activity activity, Rect zone)
	{
		super(activity);
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		if (zone.width() > 0 && zone.height() > 0)
		{
			// image figée de la zone
			image = Bitmap.createBitmap(zone.width(), zone.height(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(image);
			canvas.translate(-zone.left, -zone.top);
			decor.draw(canvas);
		}
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(zone.width(), zone.height());
		params.leftMargin = zone.left;
		params.topMargin = zone.top;
		decor.addView(this, params);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (image != null)
			canvas.drawBitmap(image, 0, 0, null);
	}

	/**
	 * Fait disparaître le masque.
	 *
	 * @param type type d'animation (1 fondu, 2 à 5 glissement vers la gauche, la droite, le haut, le bas)
	 * @param duree durée en millisecondes
	 * @param retraitFinal vrai pour retirer le masque à la fin de l'animation
	 */
	final void lancerAnimation(int type, int duree, final boolean retraitFinal)
	{
		final ViewPropertyAnimator animation = animate().setDuration(duree);
		switch (type)
		{
			case ANIM_GAUCHE:
				animation.translationX(-getWidth());
				break;
			case ANIM_DROITE:
				animation.translationX(getWidth());
				break;
			case ANIM_HAUT:
				animation.translationY(-getHeight());
				break;
			case ANIM_BAS:
				animation.translationY(getHeight());
				break;
			case ANIM_FONDU:
			default:
				animation.alpha(0f);
				break;
		}
		animationEnCours = true;
		animation.withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
				animationEnCours = false;
				if (retraitFinal || retraitDemande)
					detacher();
			}
		});
		animation.start();
	}

	/**
	 * Retire le masque ; pendant une animation, le retrait a lieu à la fin de celle-ci.
	 */
	final void retirer()
	{
		if (!animationEnCours)
			detacher();
		else
			retraitDemande = true;
	}

	private void detacher()
	{
		final ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		if (image != null)
		{
			image.recycle();
			image = null;
		}
	}
}
