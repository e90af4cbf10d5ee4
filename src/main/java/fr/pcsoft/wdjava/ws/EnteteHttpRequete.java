/*
 * Presents the HTTP headers of a native webservice request as an index-accessed collection of
 * WLangage strings; the owning request supplies the native identifier of its PROP_ENTETEHTTP
 * property.
 */
package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Entêtes HTTP de la requête d'un appel de webservice (objets natifs, accès par indice).
 */
class EnteteHttpRequete extends JniCollection
{
	private final WDWSRequeteJNI proprietaire;

	EnteteHttpRequete(WDWSRequeteJNI proprietaire)
	{
		super(proprietaire);
		this.proprietaire = proprietaire;
	}

	@Override
	public int getTypeElement()
	{
		// Elements are typed as strings, unlike the entity collections of this package.
		return WDChaine.getTypeChaine();
	}

	@Override
	public Class getElementClass()
	{
		return WDChaine.class;
	}

	@Override
	protected int getElementIndex()
	{
		// Same property as the response headers, but asked of the request object.
		return proprietaire.getIdPropriete(EWDPropriete.PROP_ENTETEHTTP);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
