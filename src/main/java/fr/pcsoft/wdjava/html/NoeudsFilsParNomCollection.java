/*
 * Works like NoeudsFilsCollection for child nodes looked up by name, bound to
 * PROP_NOEUDFILSPARNOM; WDHTMLNoeudBase builds it lazily in getNoeudsFilsParNom and releases it in
 * release.
 */
package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Collection encapsulant les données des noeuds fils indexés par nom.<br>
 */
class NoeudsFilsParNomCollection
extends JniCollection
{
	final		WDHTMLNoeudBase				owner;

	NoeudsFilsParNomCollection(WDHTMLNoeudBase base)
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
		// WDHTMLNoeudBase maps this property to index 1.
		return owner.getPropertyIndex(EWDPropriete.PROP_NOEUDFILSPARNOM);
	}
	protected boolean isArrayAccess()
	{
		return false;
	}
}
