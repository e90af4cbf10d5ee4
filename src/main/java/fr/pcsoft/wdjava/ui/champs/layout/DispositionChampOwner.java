/*
 * Container manager whose owner-champ lookup always returns the WDChampDisposition given to its
 * constructor, so generic container code can reach that object as a ChampHost.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import fr.pcsoft.wdjava.ui.champs.ContainerManager;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

class DispositionChampOwner extends ContainerManager {
   final WDChampDisposition disposition;

   @Override
   public ChampHost getOwnerChamp() {
      return disposition;
   }

   DispositionChampOwner(WDChampDisposition p_champ) {
      disposition = p_champ;
   }
}
