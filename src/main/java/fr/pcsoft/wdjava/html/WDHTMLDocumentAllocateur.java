package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe chargée de créer des instances d'objets métiers (WDHTMLDocument).<br>
 */
final class WDHTMLDocumentAllocateur implements IdAllocator<WDHTMLDocument>
{
  public WDHTMLDocument allocateById(long id)
  {
		// créer l'instance avec cet identifiant
		return new WDHTMLDocument(id);
  }
  
  public WDHTMLDocument create()
  {
		// créer l'instance vide
		return new WDHTMLDocument();
  }
}
