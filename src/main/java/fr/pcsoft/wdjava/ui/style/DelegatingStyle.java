package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style qui délègue à une définition de style parente les valeurs qu'il ne définit pas.
 */
public abstract class DelegatingStyle extends TextStyle
{
	public DelegatingStyle(Cadre cadre,FontInfo police,ColorValue couleurFond,ColorValue couleurTexte)
	{
		super(cadre,police,couleurFond,couleurTexte);
	}

	@Override
	public abstract StyleDefinition getParentStyle();
}
