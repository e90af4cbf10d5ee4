/*
 * Colour object bound to a WDMarqueurImage; onValueChanged hands this object to the owner's
 * setTextColorFromObjet and ignores the old and new integers.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class ImageWatcher extends WDCouleurWL {
    final WDMarqueurImage owner;

    @Override
    protected void onValueChanged(int oldValue,int newValue) {
        owner.setTextColorFromObjet(this);
    }

    ImageWatcher(WDMarqueurImage owner,int val) {
        super(val);
        this.owner=owner;
    }
}
