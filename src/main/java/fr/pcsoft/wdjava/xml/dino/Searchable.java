package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Collection des nœuds de l'élément courant d'un lecteur XML (objet natif).
 */
class Searchable extends JniCollection
{
	private final WDXMLLecteur lecteur;

	Searchable(WDXMLLecteur lecteur)
	{
		super(lecteur);
		this.lecteur = lecteur;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class getElementClass()
	{
		return WDXMLNoeud.class;
	}

	@Override
	protected int getElementIndex()
	{
		return lecteur.getPropIndex(EWDPropriete.PROP_ATTRIBUT);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
