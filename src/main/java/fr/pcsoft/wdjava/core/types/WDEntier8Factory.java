/*
 * Returns a new WDEntier8 on every create call, wherever an ObjetFactory is expected.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDEntier8Factory
    implements ObjetFactory<WDEntier8>
{

  @Override
  public WDEntier8 create()
  {
    return new WDEntier8();
  }

}
