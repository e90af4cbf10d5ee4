/*
 * Returns a new WDPoint on every create call, wherever an ObjetFactory is expected.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDPointFactory
    implements ObjetFactory<WDPoint>
{

  @Override
  public WDPoint create()
  {
    return new WDPoint();
  }

}
