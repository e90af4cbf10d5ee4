/*
 * Updates the image control's memory image and repaints it, only while the control is not
 * released, its window is open and imageMemory exists.
 */
package fr.pcsoft.wdjava.ui.champs.image;

class RepaintImageRunnable implements Runnable
{
	final WDChampImage image;
	final boolean clearImageMemory;
	
	RepaintImageRunnable(final WDChampImage image,boolean clearMemory)
	{
		this.image=image;
		clearImageMemory=clearMemory;
	}
	
	@Override
	public void run()
	{	
		if (!image.isReleased())
		{
			if (image.parentWindow.estOuverte())
			{						
				if (image.imageMemory != null)
				{
					// The repaint happens only when this update returns true.
					if (image.updateImageMemoire(clearImageMemory))
					{
						image.repeindreChamp();
					}																
				}	
			}	
		}								
	}						
}
