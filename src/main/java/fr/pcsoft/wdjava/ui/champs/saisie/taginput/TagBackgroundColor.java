/*
 * Routes every color change reported by WDCouleurWL back into the owning tag's setBackgroundColor,
 * which then notifies its listener.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class TagBackgroundColor extends WDCouleurWL {
	@Override
	protected void onColorChanged(int oldColor, int newColor) {
		outer.setBackgroundColor(newColor);
	}
	
	final Tag2 outer;
	TagBackgroundColor(Tag2 owner, int initialColor) {
		super(initialColor);
		outer = owner;
	}
}
