package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe chargée de créer des instances d'objets métiers.<br>
 */
final class WDHTMLAttributFactory implements IdAllocator<WDHTMLAttribut>
{
  	public WDHTMLAttribut allocateById(long id)
  	{
		// créer l'instance avec cet identifiant
		return new WDHTMLAttribut(id);
  	}
  	public WDHTMLAttribut create()
  	{
		// créer l'instance vide
		return new WDHTMLAttribut();
  	}
}
