/*
 * Waits for the first global layout of a BarcodeView, when its size is known, then schedules a
 * render and unregisters itself so it fires once.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import android.view.ViewTreeObserver;

class BarcodeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final BarcodeView view;
	final WDChampCodeBarres champ;
	
	BarcodeLayoutListener(BarcodeView aView, WDChampCodeBarres aChamp) {
		view = aView;
		champ = aChamp;
	}

	@Override
	public void onGlobalLayout() {
		view.champ.scheduleRender();
		// supprimer l'écoute
		view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
