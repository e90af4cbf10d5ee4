/*
 * Creates WDCookie instances, either with no arguments or from a numeric id passed to
 * WDCookie(long).
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class WDCookieAllocator
  implements IdAllocator<WDCookie>
{

  @Override
  public WDCookie create()
  {
    return new WDCookie();
  }

  @Override
  public WDCookie allocateById(long iNumId)
  {
    return new WDCookie(iNumId);
  }
}
