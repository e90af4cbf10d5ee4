/*
 * Creates WDHTTPAvancement instances, either with no arguments or from a numeric id passed to its
 * long constructor.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class WDHTTPAvancementAllocator
  implements IdAllocator<WDHTTPAvancement>
{

  @Override
  public WDHTTPAvancement create()
  {
    return new WDHTTPAvancement();
  }

  @Override
  public WDHTTPAvancement allocateById(long iNumId)
  {
    return new WDHTTPAvancement(iNumId);
  }
}
