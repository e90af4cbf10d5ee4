/*
 * Exposes the attributes of a native XSD entity as an index-accessed collection of
 * WDXSDAttributJNI, finding the native list through the owner's PROP_ATTRIBUTS identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Attributs d'une entité XSD (objets natifs, accès par indice).
 */
class AttributeCollection extends JniCollection
{
	private final WDXSDEntiteJNI proprietaire;

	AttributeCollection(WDXSDEntiteJNI proprietaire)
	{
		super(proprietaire);
		this.proprietaire = proprietaire;
	}

	@Override
	public int getTypeElement()
	{
		// Same element type code as the member, sibling and response-part collections.
		return 111;
	}

	@Override
	public Class getElementClass()
	{
		return WDXSDAttributJNI.class;
	}

	@Override
	protected int getElementIndex()
	{
		// Asked of the owner on every call rather than cached.
		return proprietaire.getIdPropriete(EWDPropriete.PROP_ATTRIBUTS);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
