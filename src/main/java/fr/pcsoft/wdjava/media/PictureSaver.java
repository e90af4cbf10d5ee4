package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Enregistre la photo prise dans le fichier demandé ; le résultat de la prise de vue est le chemin du fichier.
 */
final class PictureSaver implements Camera.PictureCallback
{
	final AutoFocusPictureTask task;

	PictureSaver(AutoFocusPictureTask task)
	{
		this.task = task;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(task.strCheminFichier);
			out.write(data);
			out.flush();
			task.postResult(task.strCheminFichier);
		}
		catch (IOException e)
		{
			AutoFocusPictureTask.reportError(task, e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException ignored)
				{
				}
			}
		}
	}
}
