/*
 * Colour object bound to a StyledMapElement; onValueChanged hands itself to the owner's
 * setFillColor, which updates the style's secondary colour.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class FillColorWatcher extends WDCouleurWL {
    final StyledMapElement owner;

    @Override
    protected void onValueChanged(int oldValue,int newValue) {
        owner.setFillColor(this);
    }

    FillColorWatcher(StyledMapElement owner,int val) {
        super(val);
        this.owner=owner;
    }
}
