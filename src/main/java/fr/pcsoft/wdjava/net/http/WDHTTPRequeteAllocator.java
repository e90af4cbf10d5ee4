/*
 * Creates WDHTTPRequete instances, either with no arguments or from a numeric id passed to its
 * long constructor.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class WDHTTPRequeteAllocator
  implements IdAllocator<WDHTTPRequete>
{

  @Override
  public WDHTTPRequete create()
  {
    return new WDHTTPRequete();
  }

  @Override
  public WDHTTPRequete allocateById(long iNumId)
  {
    return new WDHTTPRequete(iNumId);
  }
}
