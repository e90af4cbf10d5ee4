package fr.pcsoft.wdjava.ui.image;

/**
 * Informations (dimensions, type) d'une image lue sans la décoder.
 */
public class ImageInfo extends ImageOptions
{
	public ImageInfo()
	{
		super();
		inJustDecodeBounds=true;
	}
}
