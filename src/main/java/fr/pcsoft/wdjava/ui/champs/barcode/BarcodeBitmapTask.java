/*
 * AsyncTask that turns a BarcodeOptions into a bitmap off the UI thread for a WDChampCodeBarres.
 * BarcodeRenderer creates and executes one per render. onPreExecute shows the spinner,
 * doInBackground encodes, and onPostExecute shows the result or an empty view and clears the
 * field's renderTask.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.media.BarcodeOptions;
import fr.pcsoft.wdjava.media.BarcodeUtils;

class BarcodeBitmapTask extends AsyncTask<BarcodeOptions, Void, Bitmap> {
	
	final WDChampCodeBarres champ;
	
	private static final String messageKey = decode(prepare(""));
	
	/**
	 * Génère le bitmap du code barre hors du thread UI
	 */
	@Override
	protected Bitmap doInBackground(BarcodeOptions... params) {
		// Null options yield a null bitmap, which onPostExecute shows as empty.
		if (params[0]==null) {
			return null;
		}
		Bitmap image = null;
		try {
			image = BarcodeUtils.encodeBitmap(params[0]);
		} catch (Exception e) {
			// An encoding exception is logged and the task cancels itself, so AsyncTask ends in
			// onCancelled, which empties the view.
			AssertChecks.logError(messageKey, e);
			cancel(true);
		}

		return image;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A released field has its view set to null, hence the null check before showEmpty.
		if (bitmap==null || champ.isReleased()) {
			if (champ.view != null) {
				champ.view.showEmpty();
			}
		} else {
			champ.view.showBitmap(bitmap);
		}
		champ.renderTask = null;
	}
	
	@Override
	protected void onPreExecute() {
		champ.view.showLoading();
	}

	@Override
	protected void onCancelled() {
		if (champ.view != null) {
			champ.view.showEmpty();
		}
	}
	
	/**
	 * @param aChamp
	 */
	BarcodeBitmapTask(WDChampCodeBarres aChamp) {
		champ = aChamp;
	}

	// décodage des chaînes
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int k = i % 5;
			chars[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 93 : 55 : 68 : 22 : 94));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5d;
		}
		return chars;
	}
}
