package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Classe de la collection des attributs indexés par nom
 */
class AttributsParNomCollection
extends JniCollection
{
	final WDHTMLNoeud	owner;

	/**
	 * constructeur.
	 * @param noeud contexte
	 */
	AttributsParNomCollection(WDHTMLNoeud noeud)
	{
		super(noeud);
		owner = noeud;
	}

	/**
	 * Indicateur de type de l'élément de la collection.
	 * @return type de l'élément
	 */
	public int getTypeElement()
	{
		return 111;
	}

	/**
	 * Récupérer la classe de l'élément de la collection.
	 * @return classe
	 */
	public Class getElementClass()
	{
		return WDHTMLAttribut.class;
	}

	/**
	 * Récupérer l'index de l'élément dans le contexte.
	 * @return index de l'élément
	 */
	protected int getElementIndex()
	{
		return owner.getPropertyIndex(EWDPropriete.PROP_ATTRIBUTPARNOM);
	}

	/**
	 * determine si la collection accepte les indices par tableau.
	 * @return false
	 */
	protected boolean isArrayAccess()
	{
		return false;
	}
}
