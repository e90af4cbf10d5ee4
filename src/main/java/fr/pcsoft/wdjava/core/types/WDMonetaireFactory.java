/*
 * Returns a new WDMonetaire on every create call, wherever an ObjetFactory is expected.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDMonetaireFactory
    implements ObjetFactory<WDMonetaire>
{

  @Override
  public WDMonetaire create()
  {
    return new WDMonetaire();
  }

}
