package fr.pcsoft.wdjava.ui.champs.layout;

import fr.pcsoft.wdjava.ui.AbstractContainer;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

class DispositionChampOwner extends AbstractContainer {
   final WDChampDisposition disposition;

   @Override
   public ChampHost getOwnerChamp() {
      return disposition;
   }

   DispositionChampOwner(WDChampDisposition p_champ) {
      disposition = p_champ;
   }
}
