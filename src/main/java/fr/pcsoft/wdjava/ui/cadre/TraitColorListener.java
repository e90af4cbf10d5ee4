/*
 * Passes each colour change seen by the WDCouleurWL base on to its WDTrait through
 * setColorFromObject.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class TraitColorListener extends WDCouleurWL {
   final WDTrait trait;

   TraitColorListener(WDTrait trait, int oldColor) {
      super(oldColor);
      this.trait = trait;
   }

   @Override
   protected void onColorChanged(int oldColor, int newColor) {
      this.trait.setColorFromObject(this);
   }
}
