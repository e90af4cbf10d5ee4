/*
 * Factory whose create builds a new WDNFCDonnee through its no-argument constructor on each call.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDNFCDonneeAllocator implements ObjetFactory<WDNFCDonnee>
{
  @Override
  public WDNFCDonnee create()
  {
    return new WDNFCDonnee();
  }
}
