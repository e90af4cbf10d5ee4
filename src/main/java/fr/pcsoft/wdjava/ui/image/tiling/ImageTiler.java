package fr.pcsoft.wdjava.ui.image.tiling;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Découpe d'une image à états (planche de N vignettes côte à côte) en drawable à états : la première vignette pour
 * l'état normal, la deuxième pour l'état appuyé, la troisième pour l'état sélectionné, la quatrième pour l'état grisé.
 */
public class ImageTiler
{
	private final int nbEtats;

	public ImageTiler(int nbEtats)
	{
		this.nbEtats = Math.max(1, nbEtats);
	}

	/**
	 * @return le drawable à états découpé dans l'image
	 */
	public final Drawable tile(Bitmap image)
	{
		final int largeur = image.getWidth() / nbEtats;
		if (largeur <= 0)
			return new BitmapDrawable(ApplicationRuntime.getInstance().getAppResources(), image);
		final Drawable[] vignettes = new Drawable[nbEtats];
		for (int i = 0; i < nbEtats; i++)
			vignettes[i] = new BitmapDrawable(ApplicationRuntime.getInstance().getAppResources(), Bitmap.createBitmap(image, i * largeur, 0, largeur, image.getHeight()));
		final StateListDrawable etats = new StateListDrawable();
		if (nbEtats > 1)
			etats.addState(new int[]{android.R.attr.state_pressed}, vignettes[1]);
		if (nbEtats > 2)
			etats.addState(new int[]{android.R.attr.state_selected}, vignettes[2]);
		if (nbEtats > 3)
			etats.addState(new int[]{-android.R.attr.state_enabled}, vignettes[3]);
		etats.addState(new int[0], vignettes[0]);
		return etats;
	}
}
