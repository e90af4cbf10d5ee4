/*
 * Creates a new, empty WDFBSession on each call; WDFBSession exposes one as CREATOR.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class SessionFactory implements ObjetFactory<WDFBSession>
{
   @Override
   public WDFBSession create() {
      return new WDFBSession();
   }
}
