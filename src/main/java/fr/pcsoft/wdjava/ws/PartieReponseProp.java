/*
 * Exposes the parts of a native webservice response as an index-accessed collection of
 * WDXSDEntiteJNI, located through the owner's PROP_PARTIEREPONSE identifier.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Parties de la réponse d'un appel de webservice (objets natifs, accès par indice).
 */
class PartieReponseProp extends JniCollection
{
	private final WDWSReponseJNI proprietaire;

	PartieReponseProp(WDWSReponseJNI proprietaire)
	{
		super(proprietaire);
		this.proprietaire = proprietaire;
	}

	@Override
	public int getTypeElement()
	{
		// Same element type code as the attribute, member and sibling collections.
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
		// Asked of the owning response on every call rather than cached.
		return proprietaire.getIdPropriete(EWDPropriete.PROP_PARTIEREPONSE);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
