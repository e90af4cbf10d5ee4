package fr.pcsoft.wdjava.ui.champs.pdf;

import android.animation.ValueAnimator;

/**
 * Redessine la vue PDF à chaque étape d'une animation (disparition du bandeau d'information).
 */
class AnimationRedrawListener implements ValueAnimator.AnimatorUpdateListener
{
	final PdfPageView owner;

	AnimationRedrawListener(PdfPageView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		owner.invalidate();
	}
}
