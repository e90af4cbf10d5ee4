package fr.pcsoft.wdjava.ui.image;

import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.SafeTask;

/**
 * Classe qui gère une tâche de production d'un <code>Drawable</code>.<br>
 * <br>
 *
 */
public abstract class DrawableTask
		extends SafeTask<Drawable> {
	private static final String	logTag	= decrypt(toKeyChars(""));
	
	protected ImageOptions options =BitmapLoader.newOptions();

	/**
	 * Exécute la tâche et retourne son résultat, ou <code>null</code> en cas d'erreur.<br>
	 * <br>
	 *
	 * @return <code>Drawable</code> un périphérique graphique contenant les données utilisables
	 */
	public final Drawable loadDrawable() {
		try {
			run();
			return getResult();
		} catch (Exception e) {
			AssertChecks.logError(logTag, e);
		}
		return null;
	}
	
	@Override
	protected void runAfterGc() {
		options.hasRequestedSize=true;
		super.runAfterGc();
	}

	public abstract String getCacheKey();

	private static String decrypt(char[] arr) {
		final int l = arr.length;
		for (int e = 0; l > e; e++) {
			int n = 29;
			switch (e % 5) {
				case 0:
					n = 49;
					break;
				case 1:
					n = 120;
					break;
				case 2:
					n = 47;
					break;
				case 3:
					n = 78;
					break;
			}
			arr[e] = (char) (arr[e] ^ n);
		}
		return new String(arr).intern();
	}

	private static char[] toKeyChars(String s) {
		final char[] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 29;
		}
		return arr;
	}
}
