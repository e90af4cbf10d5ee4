/*
 * Passes ad events from the Google Mobile Ads listener to a PubView and its advertising field. A
 * loaded ad marks the view loaded, refreshes it and then fires event 1133. A failed load refreshes
 * the view and fires event 1134 with a remapped error code.
 */
package fr.pcsoft.wdjava.ui.champs.pub;

import com.google.android.gms.ads.AdListener;

import fr.pcsoft.wdjava.core.types.WDEntier4;

class EcouteurPublicite extends AdListener {
    final PubView view;
    final WDChampPub champ;

    EcouteurPublicite(PubView view, WDChampPub champ) {
        super();
        this.view = view;
        this.champ = champ;
    }

    @Override
    public void onAdLoaded() {
        view.setLoaded(true);
        view.refresh();
        champ.appelPCode(1133);
    }

    @Override
    public void onAdFailedToLoad(int cod) {
        view.refresh();
        int codErreur;
        // SDK codes 1, 2 and 3 become 2, 3 and 4. Any other code, including 0, becomes 1; for
        // example, 3 is sent as 4.
        switch (cod) {
            case 1:
                codErreur = 2;
                break;
            case 2:
                codErreur = 3;
                break;
            case 3:
                codErreur = 4;
                break;
            default:
                codErreur = 1;
                break;
        }
        champ.appelPCode(1134, new WDEntier4(codErreur));
    }

    @Override
    public void onAdLeftApplication() {
        // Event 18 is fired only while the field's state is 0.
        if (champ._getEtat() == 0) {
            champ.appelPCode(18);
        }
    }
}
