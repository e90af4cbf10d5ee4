/*
 * Plays one sound at a time through a single MediaPlayer held by a lazily created instance. play()
 * picks the source in order: an app resource id, a network URL after a permission check, or a
 * local file opened by descriptor and prepared. It then either runs a PlaybackTask and releases
 * the player afterward, or starts playback and leaves clean-up to a completion listener unless
 * looping. Any existing player is stopped and released first, and the constructor registers an
 * application lifecycle listener bound to the instance.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Permet de jouer des sons à partir de resources, fichiers ou uri
 */
public class MediaPlayerManager
{


	private static final String[] encodedStrings = new String[]
	{
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
		decodeString(toCharArray("")),
	};
	private static MediaPlayerManager instance = null;
	MediaPlayer mediaPlayer = null;

	private MediaPlayerManager()
	{
		ApplicationRuntime.getInstance().addListener(new AppLifecycleListener(this));
	}

	public static MediaPlayerManager getInstance()
	{
		if (instance == null)
		{
			instance = new MediaPlayerManager();
		}
		return instance;
	}

	/**
	 * Joue un son
	 *
	 * @param sourceMedia une uri ou un fichier
	 * @param enAttendant attendre la fin si true (joue en async sinon)
	 * @param replay      jouer en boucle si true
	 * @throws MediaException en cas d'impossibilité
	 */
	public void play(String sourceMedia, boolean enAttendant, boolean replay) throws MediaException
	{
		if (mediaPlayer != null) {
			stop();
			releasePlayer();
		}
		// A one-element array lets the same stream slot be handed to PlaybackCompletionListener
		// while this method still fills it.
		FileInputStream[] mediaStream = {null};
		// A positive id means the name resolved to a resource. Zero or less falls through to the
		// URL and file checks.
		int id = ResourceLoader.getResourceId(sourceMedia);
		if (id > 0)
		{
			mediaPlayer = MediaPlayer.create(ApplicationRuntime.getInstance().getContext(), id);
		}
		else if (URLUtil.isNetworkUrl(sourceMedia))
		{
			try
			{
				PermissionManager.ensurePermissionGranted(encodedStrings[0]);
			}
			catch (PermissionException e)
			{
				WDErreurManager.declencherErreur(e.getMessage());
			}
			mediaPlayer = MediaPlayer.create(ApplicationRuntime.getInstance().getContext(), Uri.parse(sourceMedia));
		}
		else
		{
			File fichier = FileUtils.getFile(sourceMedia);
			if (!fichier.exists())
			{
				// A missing file throws before any player is created.
				throw new MediaException(LocalizedMessages.getMessage(encodedStrings[2], sourceMedia));
			}
			mediaPlayer = new MediaPlayer();
			try
			{
				mediaStream[0] = new FileInputStream(fichier);
				mediaPlayer.setDataSource(mediaStream[0].getFD());
				mediaPlayer.prepare();
			}
			catch (Exception e)
			{
				// Any setup failure, such as an unreadable file or an unsupported format, is
				// rethrown as MediaException with the same message.
				throw new MediaException(e.getMessage());
			}
		}

		// MediaPlayer.create returns null on failure, and in that case nothing plays.
		if (mediaPlayer != null)
		{
			if (enAttendant)
			{
				AsyncOperation playment = new PlaybackTask(this);
				try
				{
					playment.execute();
				}
				catch (Exception e)
				{
					AssertChecks.logError(encodedStrings[1], e);
				}
				finally
				{
					// Done in finally so the player is freed and the file stream closed whether
					// the task returns or throws.
					releasePlayer();
					if (mediaStream[0] != null) {
						try
						{
							mediaStream[0].close();
						}
						catch (IOException e)
						{
						}
					}
				}
			}
			else
			{
				// Looping playback never completes, so no completion listener is set and the
				// player remains until releasePlayer runs.
				if (replay)
				{
					//on boucle
					mediaPlayer.setLooping(true);
				}
				else
				{
					mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, mediaStream));
				}
				mediaPlayer.start();
			}
		}
	}

	public static final boolean isPlaying2()
	{
		// Needs no instance: it returns false when none was created or when no player is held.
		return instance != null && instance.getPlayer() != null && instance.getPlayer().isPlaying();
	}

	public final void stop()
	{
		// The isPlaying check skips stopping a player that is idle or already stopped.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
	}

	final void releasePlayer()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			// Clearing the field lets play, stop and isPlaying2 see that no player exists.
			mediaPlayer = null;
		}
	}

	private MediaPlayer getPlayer()
	{
		return mediaPlayer;
	}

	private static String decodeString(char[] p)
	{
		// XORs each character with one of five constants chosen by its index modulo 5, then
		// interns the result.
		for (int i = 0, u = p.length; u > i; i++) p[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 0x45 : 0x6e) : 0x5e) : 0x2f) : 0x52);
		return new String(p).intern();
	}

	private static char[] toCharArray(String s)
	{
		char[] tab = s.toCharArray();
		if (tab.length == 1) tab[0] ^= 0x45;
		return tab;
	}
}
