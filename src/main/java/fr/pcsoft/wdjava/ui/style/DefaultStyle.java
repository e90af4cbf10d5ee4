package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style par défaut d'un champ.
 */
public class DefaultStyle extends BaseStyle
{
	/**
	 * @param couleurTexte couleur du texte (valeur 2).
	 * @param couleurFond couleur de fond (valeur 3).
	 */
	public DefaultStyle(Cadre cadre,FontInfo police,ColorValue couleurTexte,ColorValue couleurFond)
	{
		super(cadre,police,couleurTexte,couleurFond);
	}
}
