/*
 * Returns a new WDEntier2 on every create call, wherever an ObjetFactory is expected.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDEntier2Factory
    implements ObjetFactory<WDEntier2>
{

  @Override
  public WDEntier2 create()
  {
    return new WDEntier2();
  }

}
