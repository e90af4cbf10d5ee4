/*
 * Factory that produces a new empty WDAuthToken on each create call.
 */
package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class AuthTokenAllocator implements ObjetFactory<WDAuthToken> {
   @Override
   public WDAuthToken create()
   {
      return new WDAuthToken();
   }
}
