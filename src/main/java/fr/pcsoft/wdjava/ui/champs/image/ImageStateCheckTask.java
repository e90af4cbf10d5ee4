/*
 * Runs the image control's state update, but only while the control is not released and flag bit
 * 0x40 is set.
 */
package fr.pcsoft.wdjava.ui.champs.image;

class ImageStateCheckTask implements Runnable
{
	final WDChampImage image;
	
	ImageStateCheckTask(final WDChampImage image)
	{
		this.image=image;
	}
	
	@Override
	public void run()
	{			
		if (!image.isReleased())
		{
			if ((image.flags & 0x40) == 64)
			{
				image.updateState();
			}	
		}						
	}			
}
