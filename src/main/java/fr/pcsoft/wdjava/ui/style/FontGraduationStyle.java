package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style des graduations : police des libellés et couleur.
 */
public class FontGraduationStyle extends GraduationStyle
{
	/**
	 * @param police police (valeur 4).
	 * @param couleur couleur (valeur 2).
	 */
	public FontGraduationStyle(FontInfo police,ColorValue couleur)
	{
		super();
		set(2,couleur);
		set(4,police);
	}
}
