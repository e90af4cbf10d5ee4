/*
 * Whenever the MediaRecorder reports an error, stops the recording through the controller and
 * passes along the stored surface holder. The error codes are ignored.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener
{
	final SurfaceHolder holder;
	final CameraController controller;

	RecorderErrorListener(CameraController controller, SurfaceHolder holder)
	{
		this.controller = controller;
		this.holder = holder;
	}

	@Override
	public void onError(MediaRecorder mediaRecorder, int what, int extra)
	{
		controller.stopRecording(mediaRecorder, holder);
	}
}
