/*
 * Factory that returns a new, default-constructed WDCodeBarres on every create() call.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Codes barres factory.
 */
final class CodeBarresFactory implements ObjetFactory<WDCodeBarres> {

  @Override
  public WDCodeBarres create() {
    return new WDCodeBarres();
  }

}
