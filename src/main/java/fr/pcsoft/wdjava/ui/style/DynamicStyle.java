package fr.pcsoft.wdjava.ui.style;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;

/**
 * Style dont les valeurs sont les siennes, ou à défaut celles du style courant (choisi selon le contexte, voir
 * {@link #getCurrentStyle()}).
 */
public abstract class DynamicStyle extends Style
{
	public DynamicStyle()
	{
		super();
	}

	/**
	 * @param cadre cadre (valeur 1).
	 * @param police police (valeur 4).
	 * @param couleurTexte couleur du texte (valeur 2).
	 * @param couleurFond couleur de fond (valeur 3).
	 */
	public DynamicStyle(Cadre cadre,FontInfo police,ColorValue couleurTexte,ColorValue couleurFond)
	{
		super();
		set(1,cadre);
		set(2,couleurTexte);
		set(3,couleurFond);
		set(4,police);
	}

	@Override
	public abstract Style getCurrentStyle();

	/**
	 * La valeur du style lui-même, sinon (valeur dynamique) celle de son style courant.
	 */
	@Override
	public Object getAttribute(int index,boolean dynamique)
	{
		final Object valeur=getOwnProperty(index);
		if (valeur!=null || !dynamique)
			return valeur;
		final Style courant=getCurrentStyle();
		return (courant!=null && courant!=this)?courant.getAttribute(index,true):null;
	}
}
