package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;

/**
 * Fin de la préparation d'une vidéo : démarre la lecture (si demandé) et termine la tâche de préparation.
 */
class PreparedCallback implements MediaPlayer.OnPreparedListener
{
	final PrepareVideoTask task;

	PreparedCallback(PrepareVideoTask task)
	{
		this.task = task;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		new PreparedListener(task.owner, task.bLectureAuto).onPrepared(mp);
		task.postResult(null);
	}
}
