package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style d'un champ : cadre, police, couleurs et épaisseur de bordure.
 */
public class ChampStyle extends Style
{
	/**
	 * Style sans valeur.
	 */
	protected ChampStyle()
	{
		super();
	}

	/**
	 * @param cadre cadre (valeur 1).
	 * @param police police (valeur 4).
	 * @param couleurFond couleur de fond (valeur 3).
	 * @param couleur couleur du texte et de la bordure (valeur 2).
	 * @param epaisseur épaisseur de la bordure (valeur 5).
	 * @param alignement alignement horizontal du libellé (valeur 6).
	 */
	public ChampStyle(Cadre cadre,FontInfo police,ColorValue couleurFond,ColorValue couleur,int epaisseur,int alignement)
	{
		super();
		set(1,cadre);
		set(2,couleur);
		set(3,couleurFond);
		set(4,police);
		set(5,Integer.valueOf(epaisseur));
		set(6,Integer.valueOf(alignement));
	}
}
