package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Collection des attributs de l'élément courant d'un lecteur XML (objet natif).
 */
class ZROuterHolder extends JniCollection
{
	private final WDXMLLecteur lecteur;

	ZROuterHolder(WDXMLLecteur lecteur)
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
		return WDXMLAttribut.class;
	}

	@Override
	protected int getElementIndex()
	{
		return lecteur.getPropIndex(EWDPropriete.PROP_NAMESPACEDECLARE);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
