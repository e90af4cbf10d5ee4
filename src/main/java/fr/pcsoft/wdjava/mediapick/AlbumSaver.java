package fr.pcsoft.wdjava.mediapick;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;

/**
 * Enregistrement d'une image dans l'album photo du système (fonction AlbumSauve).
 */
public final class AlbumSaver
{
	private AlbumSaver()
	{
	}

	/**
	 * Ajoute l'image (Image, nom de fichier ou contenu binaire) à l'album.
	 * @throws MediaException si l'image ne peut pas être lue ou enregistrée
	 */
	public static void saveImage(WDObjet image) throws MediaException
	{
		Bitmap bitmap = BitmapLoader.loadBitmap(image, (ImageOptions) null);
		if (bitmap == null)
			throw new MediaException(image != null ? image.getString() : "");
		String uri;
		try
		{
			uri = MediaStore.Images.Media.insertImage(ApplicationRuntime.getInstance().getResolver(), bitmap, MediaPicker.buildTempName(), null);
		}
		catch (RuntimeException e)
		{
			throw new MediaException(e.getMessage());
		}
		if (uri == null)
			throw new MediaException(image.getString());
	}
}
