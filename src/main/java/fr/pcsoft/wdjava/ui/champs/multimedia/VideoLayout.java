/*
 * RelativeLayout that hosts one transparent VideoView, plus an optional MediaController and an
 * indeterminate loading spinner. The VideoView is created in the constructor and kept for the
 * layout's lifetime, and setAffichage repositions it for a display mode. Other package classes
 * show or remove the spinner through the static acces* helpers; PreparedListener, for example,
 * hides it once the media is ready. getMediaController returns null until initMediaController has
 * been called.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

class VideoLayout extends RelativeLayout
{
	private VideoView videoView = null;
	private MediaController mediaController = null;
	private ProgressBar progressBar = null;

	public VideoLayout(Context context)
	{
		super(context);
		videoView = new VideoView(context);
		addView(videoView);
		videoView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setAffichage(DisplayMode modeAffichage)
	{
		// Both modes start from match-parent params. HOMOTHETIQUE_CENTRE only adds centering,
		// ETIRE pins all four edges, and any other mode keeps the bare match-parent params.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		switch (modeAffichage)
		{
			case HOMOTHETIQUE_CENTRE:
				lp.addRule(CENTER_IN_PARENT);
				break;
			case ETIRE:
				lp.addRule(ALIGN_PARENT_TOP, TRUE);
				lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
				lp.addRule(ALIGN_PARENT_LEFT, TRUE);
				lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
				break;
			default:
				break;
		}
		videoView.setLayoutParams(lp);
		requestLayout();
	}

	public final MediaController getMediaController()
	{
		return mediaController;
	}

	private final void afficherProgression()
	{
		// The null check keeps a single spinner: repeated calls while one is shown add nothing.
		// Setting progressBar back to null in masquerProgression allows a later call to create a
		// new one.
		if (progressBar == null)
		{
			progressBar = new ProgressBar(ActivityContext.getCurrentActivity(), null, android.R.attr.progressBarStyle);
			progressBar.setIndeterminate(true);

			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_IN_PARENT);
			Drawable drawable = progressBar.getIndeterminateDrawable();
			if (drawable != null)
			{
				// Alpha 150 out of 255 makes the spinner partly transparent over the video.
				drawable.setAlpha(150);
			}
			addView(progressBar, lp);
		}

	}

	private final void masquerProgression()
	{
		if (progressBar != null)
		{
			removeView(progressBar);
			progressBar = null;
		}
	}

	void initMediaController()
	{
		// A new controller replaces any previous one, so calling this again detaches the old
		// controller from the VideoView.
		mediaController = new MediaController(ActivityContext.getCurrentActivity());
		videoView.setMediaController(mediaController);
	}

	// Accès à l'affichage de la progression depuis les autres classes du package
	static void accesAfficherProgression(VideoLayout layout)
	{
		layout.afficherProgression();
	}

	// Accès au masquage de la progression depuis les autres classes du package
	static void accesMasquerProgression(VideoLayout layout)
	{
		layout.masquerProgression();
	}

	public final VideoView getVideoView()
	{
		return videoView;
	}
}
