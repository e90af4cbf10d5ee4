package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style d'une cellule (avec ses cadrages) qui délègue à une définition de style parente les valeurs qu'il ne définit pas.
 */
public abstract class DelegatingCellStyle extends DelegatingStyle
{
	/**
	 * @param cadrageHorizontal cadrage horizontal (valeur 6).
	 * @param cadrageVertical cadrage vertical (valeur 7).
	 */
	public DelegatingCellStyle(Cadre cadre,FontInfo police,ColorValue couleurFond,ColorValue couleurTexte,int cadrageHorizontal,int cadrageVertical)
	{
		super(cadre,police,couleurFond,couleurTexte);
		set(6,Integer.valueOf(cadrageHorizontal));
		set(7,Integer.valueOf(cadrageVertical));
	}
}
