package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style de champ dont les valeurs non définies sont fournies par un autre style (voir {@link #getStyle()}).
 */
public abstract class StyleProvider extends ChampStyle
{
	/**
	 * @param police police (valeur 4).
	 * @param couleurTexte couleur du texte (valeur 2).
	 * @param couleurFond couleur de fond (valeur 3).
	 */
	public StyleProvider(FontInfo police,ColorValue couleurTexte,ColorValue couleurFond)
	{
		super();
		set(2,couleurTexte);
		set(3,couleurFond);
		set(4,police);
	}

	/**
	 * Style qui fournit les valeurs non définies (null si aucun).
	 */
	public abstract ElementStyle getStyle();

	@Override
	public Object getAttribute(int index,boolean dynamique)
	{
		final Object valeur=getOwnProperty(index);
		if (valeur!=null || !dynamique)
			return valeur;
		final ElementStyle style=getStyle();
		return (style!=null && style!=this)?style.getAttribute(index,true):null;
	}
}
