package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style avec cadre d'un champ.
 */
public class BorderedStyle extends BaseStyle
{
	/**
	 * @param couleurFond couleur de fond (valeur 3).
	 * @param couleurTexte couleur du texte (valeur 2).
	 */
	public BorderedStyle(Cadre cadre,FontInfo police,ColorValue couleurFond,ColorValue couleurTexte)
	{
		super(cadre,police,couleurTexte,couleurFond);
	}
}
