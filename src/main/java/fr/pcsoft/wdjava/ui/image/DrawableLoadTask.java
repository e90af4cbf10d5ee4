package fr.pcsoft.wdjava.ui.image;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.concurrent.RejectedExecutionException;

/**
 * Tâche asynchrone de chargement d'un <code>Drawable</code>, avec une barre de progression optionnelle.<br>
 */
public abstract class DrawableLoadTask extends AsyncTask<Object, Void, Drawable> {
	private static final String	logTag	= decrypt(toKeyChars(""));

	/**
	 * Barre de progression faisant office d'interface.<br>
	 */
	private ProgressBar	progressBar	= null;
	protected abstract void addProgressBar(final ProgressBar pb);
	/**
	 * Annulation du chargement de l'image en cours.<br>
	 */
	public final void cancelLoad() {
		removeProgressBar();
		cancel(true);
	}

	private final void showProgressBar() {
		if (progressBar != null) {
			if (progressBar.getParent() == null) {
				addProgressBar(progressBar);
			}
			styleProgressBar(progressBar);
		}
	}

	@Override
	protected void onCancelled() {
		reset();
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		if (worker == null) {
			return null;
		}
		worker.run();
		try {
			return worker.getResult();
		} catch (Exception e) {
			AssertChecks.logError(logTag, e);
		}
		return null;
	}

	/**
	 * Mise à jour de la barre de progression (si utilisée).<br>
	 * <br>
	 */
	public final void updateProgress() {
		if (progressBar != null) {
			styleProgressBar(progressBar);
		}
	}

	@Override
	protected void onPreExecute() {
		showProgressBar();
	}

	@Override
	protected void onPostExecute(final Drawable drawable) {
		reset();
	}

	/**
	 * Libère la tâche de traitement et retire la barre de progression.<br>
	 *
	 */
	protected void reset() {
		worker = null;
		removeProgressBar();
	}

	/**
	 * Lance la tâche, avec une barre de progression si demandé.<br>
	 * Si l'exécution est refusée, la tâche de traitement est exécutée directement.
	 */
	public final void execute(final boolean bWithProgressBar) {
		if (bWithProgressBar) {
			if (progressBar == null) {
				progressBar = new RoundedProgressBar(this, ActivityContext.getCurrentActivity(), null, android.R.attr.progressBarStyle);
				final int iP = ScreenUnits.DP_5;
				progressBar.setPadding(iP, iP, iP, iP);
			}
		}
		try {
			PlatformCompat.getInstance().executeTask(this, new Object[0]);
		} catch (RejectedExecutionException e) {
			worker.run();
		}
	}

	/**
	 * Retire la barre de progression de son parent.<br>
	 *
	 */
	public final void removeProgressBar() {
		if (progressBar != null) {
			if (progressBar.getParent() != null) {
				((ViewGroup) progressBar.getParent()).removeView(progressBar);
			}
		}
		progressBar = null;
	}

	/**
	 * Tache de traitement en arrière plan.<br>
	 */
	private DrawableTask	worker	= null;

	/**
	 * Constructeur.<br>
	 *
	 * @param w
	 * 		tache de traitement en fond
	 */
	public DrawableLoadTask(final DrawableTask w) {
		super();
		worker = w;
	}

	protected abstract void styleProgressBar(final ProgressBar pb);

	public final String cacheKey() {
		return worker != null ? worker.getCacheKey() : null;
	}

	private static String decrypt(char[] arr) {
		final int l = arr.length;
		for (int e = 0; l > e; e++) {
			int n = 69;
			switch (e % 5) {
				case 0:
					n = 50;
					break;
				case 1:
					n = 90;
					break;
				case 2:
					n = 92;
					break;
				case 3:
					n = 33;
					break;
			}
			arr[e] = (char) (arr[e] ^ n);
		}
		return new String(arr).intern();
	}

	private static char[] toKeyChars(String s) {
		final char[] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 69;
		}
		return arr;
	}
}
