/*
 * Factory used by the allocation framework that creates a new WDEdtHTMLStylePolice on each create
 * call.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class StylePoliceAllocator implements ObjetFactory<WDEdtHTMLStylePolice>
{
   @Override
   public WDEdtHTMLStylePolice create()
   {
      return new WDEdtHTMLStylePolice();
   }
}
