package fr.pcsoft.wdjava.media;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Aperçu de la caméra sans vue affichée (sur une texture), nécessaire à certains réglages (lampe torche...).
 */
final class CameraPreviewHolder
{
	final Camera camera;
	private SurfaceTexture texture = null;

	CameraPreviewHolder(Camera camera)
	{
		this.camera = camera;
	}

	/**
	 * Démarre l'aperçu sur une texture hors écran.
	 */
	static void start(CameraPreviewHolder holder)
	{
		holder.texture = new SurfaceTexture(0);
		try
		{
			holder.camera.setPreviewTexture(holder.texture);
			holder.camera.startPreview();
		}
		catch (IOException | RuntimeException e)
		{
			holder.release();
		}
	}

	/**
	 * Arrête l'aperçu et libère la texture.
	 */
	void release()
	{
		try
		{
			camera.stopPreview();
		}
		catch (RuntimeException ignored)
		{
			// caméra déjà libérée
		}
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}
}
