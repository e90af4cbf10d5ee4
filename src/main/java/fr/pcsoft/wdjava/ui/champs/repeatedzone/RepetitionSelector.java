package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.graphics.drawable.Drawable;

/**
 * Sélecteur d'une zone répétée : le fond des répétitions sélectionnées.
 */
final class RepetitionSelector
{
	private Drawable drawable = null;

	void setDrawable(Drawable drawable)
	{
		this.drawable = drawable;
	}

	Drawable getDrawable()
	{
		return drawable;
	}

	/**
	 * Les répétitions de la plage (indices à partir de 0) changent d'état : leur fond est redessiné.
	 */
	void invalidate(int indiceDebut, int indiceFin, boolean redessinerVraiment)
	{
		if (drawable != null && redessinerVraiment)
		{
			drawable.invalidateSelf();
		}
	}
}
