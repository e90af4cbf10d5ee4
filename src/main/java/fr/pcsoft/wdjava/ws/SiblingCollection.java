/*
 * Exposes the sibling entities of a native XSD entity as an index-accessed collection of
 * WDXSDEntiteJNI, located through the owner's PROP_FRERE identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Entités sœurs (de même nom) d'une entité XSD (objets natifs, accès par indice).
 */
class SiblingCollection extends JniCollection
{
	private final WDXSDEntiteJNI proprietaire;

	SiblingCollection(WDXSDEntiteJNI proprietaire)
	{
		super(proprietaire);
		this.proprietaire = proprietaire;
	}

	@Override
	public int getTypeElement()
	{
		// Same element type code as the attribute, member and response-part collections.
		return 111;
	}

	@Override
	public Class getElementClass()
	{
		return WDXSDEntiteJNI.class;
	}

	@Override
	protected int getElementIndex()
	{
		// Asked of the owner on every call rather than cached.
		return proprietaire.getIdPropriete(EWDPropriete.PROP_FRERE);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
