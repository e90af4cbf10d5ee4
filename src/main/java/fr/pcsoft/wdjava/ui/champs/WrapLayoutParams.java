package fr.pcsoft.wdjava.ui.champs;

import android.view.ViewGroup;

/**
 * Paramètres de placement d'une vue dans un WrapLayout (vues placées en lignes successives).
 */
public class WrapLayoutParams extends ViewGroup.LayoutParams
{
	/**
	 * La vue s'étire jusqu'à la fin de sa ligne.
	 */
	public boolean	stretch			= false;

	/**
	 * Largeur minimale de la vue quand elle s'étire.
	 */
	public int		minWidth		= 0;

	/**
	 * Espacement avant la vue, -1 pour l'espacement horizontal du WrapLayout.
	 */
	public int		customSpacing	= -1;

	/**
	 * La ligne suivante commence après la vue.
	 */
	public boolean	breakAfter		= false;

	/**
	 * Position calculée de la vue dans le WrapLayout.
	 */
	public int		left			= 0;
	public int		top				= 0;

	public WrapLayoutParams(int largeur, int hauteur)
	{
		super(largeur, hauteur);
	}
}
