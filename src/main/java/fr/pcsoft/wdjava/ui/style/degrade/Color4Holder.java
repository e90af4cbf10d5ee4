/*
 * Color value tied to a WDDegradeWL; any change to its value is written back as that gradient's
 * fourth color.
 */
package fr.pcsoft.wdjava.ui.style.degrade;

import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

class Color4Holder extends WDCouleurWL
{
	final WDDegradeWL owner;
	Color4Holder( final WDDegradeWL pOwner, final int pColor)
	{
		super( pColor);
		owner=pOwner;
	}
	
	@Override
	protected void onValueChanged(int pIndex, int pValeur)
	{
		owner.setColor4(this);
	}	
}
