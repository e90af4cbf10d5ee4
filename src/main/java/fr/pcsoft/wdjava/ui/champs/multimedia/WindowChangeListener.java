/*
 * When the window is anchored, the video layout is detached from the field's parent container and
 * added back. If the video was playing, its position is captured first, then sought to and
 * playback restarted.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreAnchorListener;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

class WindowChangeListener implements FenetreAnchorListener
{
	final WDChampMultimedia owner;

	@Override
	public void onAnchored(WDFenetre fenetre)
	{
		boolean isPlaying = owner.videoLayout.getVideoView().isPlaying();
		// The value -1 means "was not playing", so a paused or stopped video is not restarted
		// after the re-add.
		int pos = -1;
		if (isPlaying)
		{
			pos = owner.videoLayout.getVideoView().getCurrentPosition();
		}

		owner.parentContainer.removeView(owner.videoLayout);
		owner.parentContainer.addView(owner.videoLayout);

		if (pos >= 0)
		{
			owner.videoLayout.getVideoView().seekTo(pos);
			owner.videoLayout.getVideoView().start();
		}
	}

	WindowChangeListener(WDChampMultimedia owner)
	{
		this.owner = owner;
	}
}
