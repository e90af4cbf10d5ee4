package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe permettant de gérer l'allocation des classes métiers HTMLNoeud.
 */
final class WDHTMLNoeudAllocateur
	implements IdAllocator<WDHTMLNoeud>
{

	/**
	 * Constructeur par défaut.
	 */
	WDHTMLNoeudAllocateur()
	{
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public WDHTMLNoeud create()
	{
		return new WDHTMLNoeud();
	}

	/**
	 * {@inheritDoc}
	 */
	public WDHTMLNoeud allocateById(long id)
	{
		return new WDHTMLNoeud(id);
	}

}
