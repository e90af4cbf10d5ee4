package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;

/**
 * Erreur du lecteur pendant la préparation d'une vidéo : l'erreur est signalée sur la tâche de préparation.
 */
class ErrorListener implements MediaPlayer.OnErrorListener
{
	final PrepareVideoTask task;

	ErrorListener(PrepareVideoTask task)
	{
		this.task = task;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		VideoLayout.accesMasquerProgression(task.owner.videoLayout);
		PrepareVideoTask.accesSignalerErreur(task, new Exception(what + " / " + extra));
		return true;
	}
}
