package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.Bitmap;

/**
 * Image composée de plusieurs images de même taille placées côte à côte (planche d'images),
 * dont une seule est affichée.
 */
public class MultiImageDrawable extends BitmapStateDrawableBase
{
	private final Bitmap planche;
	private final int nbImages;
	private int imageCourante=0;

	public MultiImageDrawable(Bitmap planche,int nbImages)
	{
		super(planche);
		this.planche=planche;
		this.nbImages=Math.max(1,nbImages);
		selectImage(0,false);
	}

	public final int getImageCount()
	{
		return nbImages;
	}

	/**
	 * Sélectionne l'image affichée.
	 *
	 * @param index indice de l'image (à partir de 0).
	 * @param invalider redessiner l'image.
	 */
	public final void selectImage(int index,boolean invalider)
	{
		imageCourante=Math.max(0,Math.min(nbImages-1,index));
		final int w=getBitmapWidth()/nbImages;
		setSourceRect(w*imageCourante,0,w*(imageCourante+1),getBitmapHeight());
		if (invalider)
			invalidateSelf();
	}

	/**
	 * Renvoie l'image sélectionnée.
	 */
	public final Bitmap getCurrentBitmap()
	{
		if (nbImages==1)
			return planche;
		return Bitmap.createBitmap(planche,srcRect.left,srcRect.top,srcRect.width(),srcRect.height());
	}
}
