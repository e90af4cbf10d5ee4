/*
 * Frees the player once an asynchronous playback ends and closes the played file's stream, held in
 * a one-element array shared with whoever opened it.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Fin d'une lecture asynchrone : libère le lecteur et ferme le flux du fichier lu.
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final MediaPlayerManager manager;
	final FileInputStream[] mediaStream;

	PlaybackCompletionListener(MediaPlayerManager manager, FileInputStream[] mediaStream)
	{
		this.manager = manager;
		this.mediaStream = mediaStream;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Only the manager's current player goes through releasePlayer; a player already replaced
		// there is released directly, leaving the newer one alone.
		if (manager.mediaPlayer == mediaPlayer)
			manager.releasePlayer();
		else
			mediaPlayer.release();
		if (mediaStream[0] != null)
		{
			try
			{
				mediaStream[0].close();
			}
			catch (IOException ignored)
			{
			}
			mediaStream[0] = null;
		}
	}
}
