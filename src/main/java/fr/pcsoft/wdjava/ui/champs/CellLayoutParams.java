package fr.pcsoft.wdjava.ui.champs;

import android.view.ViewGroup;

/**
 * Paramètres de placement absolu d'une vue dans un {@link ScrollRow} : position (x, y) et taille.
 */
public class CellLayoutParams extends ViewGroup.LayoutParams
{
	/**
	 * Position de la vue dans son conteneur.
	 */
	public int x;
	public int y;

	public CellLayoutParams(int x, int y, int largeur, int hauteur)
	{
		super(largeur, hauteur);
		this.x = x;
		this.y = y;
	}

	public CellLayoutParams(ViewGroup.LayoutParams source)
	{
		super(source);
		if (source instanceof CellLayoutParams)
		{
			x = ((CellLayoutParams) source).x;
			y = ((CellLayoutParams) source).y;
		}
	}
}
