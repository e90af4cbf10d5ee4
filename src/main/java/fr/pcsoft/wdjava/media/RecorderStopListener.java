/*
 * Stops the VideoRecorder whenever the MediaRecorder reports an error, ignoring the error codes.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

class RecorderStopListener implements MediaRecorder.OnErrorListener
{
	final VideoRecorder videoRecorder;

	RecorderStopListener(VideoRecorder videoRecorder)
	{
		this.videoRecorder = videoRecorder;
	}

	@Override
	public void onError(MediaRecorder mediaRecorder, int what, int extra)
	{
		videoRecorder.stop();
	}
}
