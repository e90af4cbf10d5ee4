package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Image animée d'un champ image (suite d'images) : donne l'indice et l'image de l'étape affichée.
 */
class FrameAnimationDrawable extends AnimationDrawable
{
	private int frameIndex = 0;

	@Override
	public boolean selectDrawable(int index)
	{
		frameIndex = index;
		return super.selectDrawable(index);
	}

	/**
	 * Indice de l'étape affichée.
	 */
	final int getFrameIndex()
	{
		return frameIndex;
	}

	/**
	 * Image de l'étape affichée (null si l'étape n'est pas une image bitmap).
	 */
	final Bitmap getFrameBitmap()
	{
		final Drawable etape = getNumberOfFrames() > 0 ? getFrame(Math.min(frameIndex, getNumberOfFrames() - 1)) : null;
		return etape instanceof BitmapDrawable ? ((BitmapDrawable) etape).getBitmap() : null;
	}
}
