package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Champ multimédia : lecture d'une vidéo dans un {@link VideoLayout} (VideoView, contrôleur et progression).
 */
public class WDChampMultimedia extends WDChamp
{
	VideoLayout videoLayout;

	/**
	 * Vue conteneur du champ, dans laquelle est placée la vue vidéo.
	 */
	ViewGroup parentContainer = null;

	public WDChampMultimedia()
	{
		videoLayout = new VideoLayout(ActivityContext.getCurrentActivity());
		videoLayout.setAffichage(DisplayMode.HOMOTHETIQUE_CENTRE);
	}

	@Override
	public View getCompPrincipal()
	{
		return videoLayout;
	}

	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		final View conteneur = getCompConteneur();
		parentContainer = conteneur instanceof ViewGroup ? (ViewGroup) conteneur : null;
	}

	/**
	 * La vidéo est prête : le contrôleur est attaché et la lecture démarre si elle est automatique.
	 */
	final void startPlayback(MediaPlayer mp, boolean bLectureAuto)
	{
		if (videoLayout.getMediaController() == null)
		{
			videoLayout.initMediaController();
			videoLayout.getMediaController().setAnchorView(videoLayout);
		}
		if (bLectureAuto)
		{
			videoLayout.getVideoView().start();
		}
	}

	@Override
	public void release()
	{
		super.release();
		if (videoLayout != null)
		{
			videoLayout.getVideoView().stopPlayback();
			videoLayout = null;
		}
		parentContainer = null;
	}
}
