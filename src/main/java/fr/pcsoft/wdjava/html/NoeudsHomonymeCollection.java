package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Classe de la collection des noeuds homonymes (frères ayant le même nom)
 */
class NoeudsHomonymeCollection
extends JniCollection
{
	final 		WDHTMLNoeud				owner;

	NoeudsHomonymeCollection(WDHTMLNoeud base)
	{
		super(base);
		owner = base;
	}
	public int getTypeElement()
	{
		return 111;
	}
	public Class getElementClass()
	{
		return WDHTMLNoeud.class;
	}
	protected int getElementIndex()
	{
		return owner.getPropertyIndex(EWDPropriete.PROP_NOEUDHOMONYME);
	}
	protected boolean isArrayAccess()
	{
		return false;
	}

}
