/*
 * An allocation factory that produces a fresh, empty WDContactSource on each create call.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class ContactSourceFactory implements ObjetFactory<WDContactSource> {
  ContactSourceFactory() {
  }

  @Override
  public WDContactSource create() {
    return new WDContactSource();
  }
}
