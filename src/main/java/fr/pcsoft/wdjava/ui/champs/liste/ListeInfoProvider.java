/*
 * Lets a control report which item lies at a point.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

public interface ListeInfoProvider extends ChampControl {

    /**
     * WDListe returns a 1-based index, or -1 when none.
     */
    int getInfoXY(int _iPosX, int _iPosY, boolean _bCoordonneesEcran);

}
