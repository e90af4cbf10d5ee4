/*
 * Routes every color change reported by WDCouleurWL back into the owning tag's setForegroundColor,
 * which then notifies its listener.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class TagForegroundColor extends WDCouleurWL {
	final Tag2 outer;
	
	TagForegroundColor(Tag2 owner, int initialColor) {
		super(initialColor);
		outer = owner;
	}
	
	@Override
	protected void onColorChanged(int oldColor, int newColor) {
		outer.setForegroundColor(newColor);
	}
}
