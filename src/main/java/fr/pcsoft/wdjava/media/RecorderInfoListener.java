/*
 * Ends a recording through the controller once the MediaRecorder reports that the maximum file
 * size or the maximum duration has been reached. All other info events are ignored.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;
import android.view.SurfaceHolder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
	final SurfaceHolder holder;
	final CameraController controller;

	@Override
	public void onInfo(MediaRecorder mediaRecorder, int what, int extra)
	{
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			controller.stopRecording(mediaRecorder, holder);
		}
	}

	RecorderInfoListener(CameraController controller, SurfaceHolder holder)
	{
		this.controller = controller;
		this.holder = holder;
	}
}
