/*
 * Links an autofocus pass to photo capture: when the camera reports that focusing has ended, the
 * picture is taken and its JPEG data goes to the stored picture callback.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

class AutoFocusPictureCallback implements Camera.AutoFocusCallback
{
	final Camera.PictureCallback callback;

	final AutoFocusPictureTask task;

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		// This runs whatever the success flag says, and it shoots on the controller's camera
		// rather than on the camera argument.
		task.controller.camera.takePicture(null, null, callback);
	}

	AutoFocusPictureCallback(AutoFocusPictureTask task, Camera.PictureCallback callback)
	{
		this.task = task;
		this.callback = callback;
	}
}
