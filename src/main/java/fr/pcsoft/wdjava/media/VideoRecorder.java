/*
 * Records the microphone into a 3GP/AMR file, one recording at a time: performAction starts or
 * stops it, the running instance sits in a static field that stop clears, and an unknown action
 * raises a MediaException with the action as code.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Magnétophone : enregistrement du microphone dans un fichier (fonction MagnetoAction).
 */
public final class VideoRecorder
{
	/** Arrêt de l'enregistrement en cours. */
	public static final int ACTION_STOP = 0;
	/** Début d'un enregistrement dans le fichier donné. */
	public static final int ACTION_START = 1;

	/**
	 * The running recording or null; read and written under the class lock.
	 */
	private static VideoRecorder current = null;

	private MediaRecorder recorder;

	private VideoRecorder(MediaRecorder recorder)
	{
		this.recorder = recorder;
	}

	/**
	 * Exécute l'action demandée (ACTION_START ou ACTION_STOP).
	 */
	public static synchronized void performAction(int action, String path) throws MediaException
	{
		switch (action)
		{
			case ACTION_START:
			{
				// Starting while a recording runs stops the previous one first.
				if (current != null)
					current.stop();
				MediaRecorder recorder = new MediaRecorder();
				try
				{
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					recorder.setOutputFile(path);
					recorder.prepare();
					recorder.start();
				}
				catch (IOException | RuntimeException e)
				{
					// The half-configured recorder is released before the error is raised, and
					// current stays null because the previous one was stopped above.
					recorder.release();
					throw new MediaException(e.getMessage(), path);
				}
				current = new VideoRecorder(recorder);
				recorder.setOnErrorListener(new RecorderStopListener(current));
				break;
			}

			case ACTION_STOP:
			{
				if (current != null)
					current.stop();
				break;
			}

			default:
				throw new MediaException(String.valueOf(action), action);
		}
	}

	/**
	 * Arrête l'enregistrement et libère l'enregistreur.
	 */
	synchronized void stop()
	{
		if (recorder != null)
		{
			try
			{
				// stop throws when nothing was recorded; release still follows so the recorder is
				// freed either way.
				recorder.stop();
			}
			catch (RuntimeException ignored)
			{
				// aucun son enregistré
			}
			recorder.release();
			recorder = null;
		}
		synchronized (VideoRecorder.class)
		{
			// The check keeps a late stop of an older instance from clearing a newer recording.
			if (current == this)
				current = null;
		}
	}
}
