/*
 * Chains two animations on the image control by switching to the next drawable and starting the
 * next animation when the current one ends.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

class ImageSwapAnimationListener implements Animation.AnimationListener
{
	final WDChampImage image;
	final Drawable nextDrawable;
	final Animation nextAnimation;
	
	ImageSwapAnimationListener(final WDChampImage image,Drawable nextDrawable,Animation nextAnimation)
	{
		this.image=image;
		this.nextDrawable=nextDrawable;
		this.nextAnimation=nextAnimation;
	}
	
	@Override
	public void onAnimationStart(Animation animation)
	{			
	}
	
	/**
	 * The drawable is applied before nextAnimation starts, so the second animation plays over the
	 * new picture.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
		image.applyDrawable(nextDrawable);
		image.imageView.startAnimation(nextAnimation);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation)
	{			
	}
}
