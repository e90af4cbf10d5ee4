/*
 * Runs a photo capture as an asynchronous operation. work() builds a PictureSaver from this task,
 * then either autofocuses first or shoots at once, depending on the controller's boolean check of
 * the given parameters. reportError lets collaborators post an exception through the task.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class AutoFocusPictureTask extends AsyncOperation
{
	final Camera.Parameters parametres;

	final String strCheminFichier;

	final CameraController controller;

	AutoFocusPictureTask(CameraController controller, String strCheminFichier, Camera.Parameters parametres)
	{
		super();
		this.controller = controller;
		this.strCheminFichier = strCheminFichier;
		this.parametres = parametres;
	}

	@Override
	public void work()
	{
		Camera.PictureCallback callback = new PictureSaver(this);
		if (controller.isBooleanParameterSet(parametres))
		{
			// On this path, takePicture is deferred to AutoFocusPictureCallback.onAutoFocus once
			// focusing ends.
			controller.camera.autoFocus(new AutoFocusPictureCallback(this, callback));
		}
		else
		{
			controller.camera.takePicture(null, null, callback);
		}
	}

	static void reportError(AutoFocusPictureTask task, Exception e)
	{
		task.postException(e);
	}
}
