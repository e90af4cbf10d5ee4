package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

/**
 * Lecture d'un son en attendant sa fin : l'opération se termine quand le lecteur a fini.
 */
final class PlaybackTask extends AsyncOperation<Object> implements MediaPlayer.OnCompletionListener
{
	final MediaPlayerManager manager;

	PlaybackTask(MediaPlayerManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	protected void work()
	{
		MediaPlayer player = manager.mediaPlayer;
		if (player == null)
		{
			setFinished();
			return;
		}
		player.setOnCompletionListener(this);
		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		postResult(null);
	}
}
