/*
 * MediaPlayer prepared callback that acts only while the owning field is still live. It removes
 * the loading spinner from the field's video layout, then starts playback with the auto-play flag
 * fixed at construction.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener
{
	final WDChampMultimedia owner;
	final boolean bLectureAuto;

	PreparedListener(WDChampMultimedia owner, boolean bLectureAuto)
	{
		this.owner = owner;
		this.bLectureAuto = bLectureAuto;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (!owner.isReleased())
		{
			VideoLayout.accesMasquerProgression(owner.videoLayout);

			owner.startPlayback(mp, bLectureAuto);
		}
	}
}
