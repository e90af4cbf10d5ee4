/*
 * Supplies the allocator for toast button objects. creerInstance builds a fresh WDBoutonToast,
 * getClasseWD reports that class, and isDynamique returns false.
 */
package fr.pcsoft.wdjava.toast;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class BoutonToastAllocator implements IWDAllocateur {

    @Override
    public WDObjet creerInstance() {
        return new WDBoutonToast();
    }

    @Override
    public Class getClasseWD() {
        return WDBoutonToast.class;
    }

    @Override
    public int getTypeWL() {
        // The same type code is returned by BoutonToastsCollection.getTypeElement for its
        // elements.
        return 111;
    }

    @Override
    public boolean isDynamique() {
        return false;
    }
}
