/*
 * Field state whose positioned flag is a single boolean, false at start and set through
 * setEnabled, which isPositioned returns.
 */
package fr.pcsoft.wdjava.ui.champs.bouton;

import fr.pcsoft.wdjava.ui.champs.DefaultChampState;

public class BoutonToggleState extends DefaultChampState {

    private boolean checked = false ;

    @Override
    public boolean isPositioned() {
        return checked;
    }

    @Override
    public void setEnabled(boolean perform) {
        checked = perform ;
    }

}
