package fr.pcsoft.wdjava.ui.color;

import android.content.res.ColorStateList;

/**
 * Couleurs d'un texte selon l'état de la vue : activé, désactivé, survolé ou enfoncé.
 */
public class TextColorStateList extends ColorStateList
{
	/**
	 * Couleur par défaut d'un texte désactivé (texte grisé).
	 */
	private static final int COULEUR_DESACTIVE=0xFF808080;

	private static final int[][] ETATS=new int[][]
	{
		new int[]{-android.R.attr.state_enabled},
		new int[]{android.R.attr.state_pressed},
		new int[]{android.R.attr.state_hovered},
		new int[0]
	};

	public TextColorStateList(int couleur)
	{
		this(couleur,COULEUR_DESACTIVE,couleur);
	}

	public TextColorStateList(int couleur,int couleurDesactive)
	{
		this(couleur,couleurDesactive,couleurDesactive);
	}

	/**
	 * @param couleur couleur du texte activé.
	 * @param couleurDesactive couleur du texte désactivé.
	 * @param couleurSurvol couleur du texte survolé ou enfoncé.
	 */
	public TextColorStateList(int couleur,int couleurDesactive,int couleurSurvol)
	{
		super(ETATS,new int[]{couleurDesactive,couleurSurvol,couleurSurvol,couleur});
	}
}
