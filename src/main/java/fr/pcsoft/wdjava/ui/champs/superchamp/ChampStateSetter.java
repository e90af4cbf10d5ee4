/*
 * Visitor that AbstractSuperChamp.applyState hands to parcourirChamp, so the super-field's new
 * state is copied onto each contained field it visits.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.UIElement;

class ChampStateSetter implements ChampVisitor {

    final AbstractSuperChamp owner;
    final int state;

    ChampStateSetter(AbstractSuperChamp vSuperChamp, int newState) {
        this.owner = vSuperChamp;
        this.state = newState;
    }

    @Override
    public boolean acceptChamp(Champ champ) {
        ((ChampHost) champ).setEtat(state);
        return true;
    }

    @Override
    public boolean acceptElement(UIElement conteneur) {
        return true;
    }

}
