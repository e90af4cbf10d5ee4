/*
 * Calls the image control's procedure 1125 with integer 0 when notified with true; a false
 * notification does nothing.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import fr.pcsoft.wdjava.core.types.WDEntier4;

class ZoomAnimationEndHandler implements VisibilityListener
{
	final WDChampImage mImage;
	
	ZoomAnimationEndHandler(WDChampImage image)
	{
		mImage = image;
	}	
	
	@Override
	public void onVisibilityChanged(boolean pVisible)
	{
		if (pVisible)
		{
			mImage.appelPCode(1125,new WDEntier4(0));		
		}
	}
}
