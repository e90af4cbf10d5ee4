/*
 * Factory that returns a fresh WDOAuth2Parametres object each time create is called.
 */
package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class OAuth2ParametresAllocator implements ObjetFactory<WDOAuth2Parametres> {
   @Override
   public WDOAuth2Parametres create()
   {
      return new WDOAuth2Parametres();
   }
}
