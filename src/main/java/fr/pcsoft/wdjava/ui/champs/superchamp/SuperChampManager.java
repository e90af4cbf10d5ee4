/*
 * Container manager built by WDSuperChamp.initConteneurManager; getOwnerChamp links the inherited
 * container logic back to that super-field.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import fr.pcsoft.wdjava.ui.AbstractContainer;

class SuperChampManager extends AbstractContainer {

    final WDSuperChamp owner;

    SuperChampManager(WDSuperChamp superchamp) {
        super();
        this.owner = superchamp;
    }

    @Override
    public WDSuperChamp getOwnerChamp() {
        return this.owner;
    }

}
