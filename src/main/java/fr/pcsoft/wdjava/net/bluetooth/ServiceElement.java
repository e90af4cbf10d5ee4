/*
 * Result of a lookup by name in ServiceCollection. It holds the first matching WDBTLEService,
 * exposed through getRefProxy, and the number of matches, returned as the occurrence count.
 * release drops only the proxy reference, so getRefProxy returns null afterwards while
 * firstService and the count stay set.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.Browsable;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

class ServiceElement extends Browsable
{
   final int              matchingServicesCount;
   final WDBTLEService firstService;

   final ServiceCollection collection;

   // Variable of the element.
   private WDObjet        currentService;

   @Override
   public WDEntier4 getOccurrence()
   {
      // A new WDEntier4 is built on each call from the count fixed at construction.
      return new WDEntier4( matchingServicesCount );
   }

   @Override
   public WDObjet getRefProxy()
   {
      return currentService;
   }

   ServiceElement( ServiceCollection collection, WDBTLEService serviceImpl, int matchingServicesCount )
   {
      super();
      currentService = firstService = serviceImpl;

      this.collection = collection;
      this.matchingServicesCount = matchingServicesCount;
   }

   @Override
   public void release()
   {
      this.currentService = null;
   }
}
