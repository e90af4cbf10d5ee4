package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style simple : cadre, police, couleur du texte et couleur de fond.
 */
public class BaseStyle extends Style
{
	/**
	 * @param cadre cadre (valeur 1).
	 * @param police police (valeur 4).
	 * @param couleurTexte couleur du texte (valeur 2).
	 * @param couleurFond couleur de fond (valeur 3).
	 */
	public BaseStyle(Cadre cadre,FontInfo police,ColorValue couleurTexte,ColorValue couleurFond)
	{
		super();
		set(1,cadre);
		set(2,couleurTexte);
		set(3,couleurFond);
		set(4,police);
	}
}
