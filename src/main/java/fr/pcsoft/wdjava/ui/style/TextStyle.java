package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style qui hérite de son style parent les valeurs qu'il ne définit pas.
 */
public abstract class TextStyle extends Style
{
	public TextStyle()
	{
		super();
	}

	/**
	 * @param police police (valeur 4).
	 * @param couleurFond couleur de fond (valeur 3).
	 * @param couleurTexte couleur du texte (valeur 2).
	 */
	public TextStyle(FontInfo police,ColorValue couleurFond,ColorValue couleurTexte)
	{
		this(null,police,couleurFond,couleurTexte);
	}

	/**
	 * @param cadre cadre (valeur 1).
	 */
	public TextStyle(Cadre cadre,FontInfo police,ColorValue couleurFond,ColorValue couleurTexte)
	{
		super();
		set(1,cadre);
		set(2,couleurTexte);
		set(3,couleurFond);
		set(4,police);
	}

	/**
	 * Style parent (null si aucun).
	 */
	public abstract ElementStyle getParentStyle();

	/**
	 * La valeur du style lui-même, sinon (valeur dynamique) celle du style parent.
	 */
	@Override
	public Object getAttribute(int index,boolean dynamique)
	{
		final Object valeur=getOwnProperty(index);
		if (valeur!=null || !dynamique)
			return valeur;
		final ElementStyle parent=getParentStyle();
		return (parent!=null && parent!=this)?parent.getAttribute(index,true):null;
	}
}
