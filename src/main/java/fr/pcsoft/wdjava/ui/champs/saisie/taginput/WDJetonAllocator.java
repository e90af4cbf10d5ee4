/*
 * Supplies WDJeton.CREATOR: each create call returns a new WDJeton holding a new empty Tag.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * The Class WDJetonAllocator.
 */
final class WDJetonAllocator implements ObjetFactory<WDJeton> {

  @Override
  public WDJeton create() {
    return new WDJeton();
  }
}
