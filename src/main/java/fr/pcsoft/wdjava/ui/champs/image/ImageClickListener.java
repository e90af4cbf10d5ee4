/*
 * Forwards a click on the image control to its procedure call, unless touch events are blocked or
 * clicks are locked.
 */
package fr.pcsoft.wdjava.ui.champs.image;

import android.view.View;

class ImageClickListener implements View.OnClickListener
{
	final WDChampImage image;
	
	ImageClickListener(final WDChampImage image)
	{
		this.image=image;
	}
	
	@Override
	public void onClick(View pView)
	{
		if (image.isBloqueTouchEvent())
		{
			return;
		}
		// Any nonzero clickLocked value suppresses the call.
		if (image.clickLocked == 0)
		{
			image.appelPCode_TLM(18, 11);
		}								
	}
	
}
