/*
 * Allocator reporting WL type code 111 and class WDTacheParallele. It creates a new
 * WDTacheParallele for each instance, and isDynamique always returns false.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class TaskInstanceAllocator implements IWDAllocateur {

    @Override
    public WDObjet creerInstance() {
        return new WDTacheParallele();
    }

    @Override
    public Class getClasseWD() {
        return WDTacheParallele.class;
    }

    @Override
    public int getTypeWL() {
        return 111;
    }

    @Override
    public boolean isDynamique() {
        return false;
    }

}
