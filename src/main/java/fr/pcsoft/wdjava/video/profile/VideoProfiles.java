package fr.pcsoft.wdjava.video.profile;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

/**
 * Profils d'enregistrement vidéo de la caméra (qualité haute, ou basse pour l'enregistrement de repli).
 */
public final class VideoProfiles
{
	private static VideoProfiles instance = null;

	private VideoProfiles()
	{
	}

	public static synchronized VideoProfiles getInstance()
	{
		if (instance == null)
			instance = new VideoProfiles();
		return instance;
	}

	/**
	 * Applique le profil à l'enregistreur (après le choix des sources audio et vidéo).
	 * @param alternate vrai : profil de basse qualité (enregistrement de repli)
	 */
	public void apply(MediaRecorder recorder, boolean alternate)
	{
		recorder.setProfile(CamcorderProfile.get(alternate ? CamcorderProfile.QUALITY_LOW : CamcorderProfile.QUALITY_HIGH));
	}
}
