package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style avec cadre qui hérite de son style parent les valeurs qu'il ne définit pas.
 */
public abstract class FramedTextStyle extends TextStyle
{
	public FramedTextStyle(Cadre cadre,FontInfo police,ColorValue couleurFond,ColorValue couleurTexte)
	{
		super(cadre,police,couleurFond,couleurTexte);
	}
}
