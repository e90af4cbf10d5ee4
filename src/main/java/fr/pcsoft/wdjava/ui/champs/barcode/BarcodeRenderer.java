/*
 * Runnable posted by WDChampCodeBarres.scheduleRender to start a fresh render. Unless the field is
 * released, it cancels any running task and creates a new BarcodeBitmapTask. It then fills
 * BarcodeOptions from the view size, colours, formatted text and option, and executes the task.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import fr.pcsoft.wdjava.media.BarcodeOptions;
import fr.pcsoft.wdjava.media.BarcodeUtils;

class BarcodeRenderer implements Runnable {
	
	final WDChampCodeBarres champ;
	
	BarcodeRenderer(WDChampCodeBarres aChamp) {
		champ = aChamp;
	}

	@Override
	public void run() {
		if (champ.isReleased()) {
			return;
		}
		if (champ.renderTask!=null) {
			champ.renderTask.cancel(true);
		}
		champ.renderTask = new BarcodeBitmapTask(champ);
		BarcodeOptions barcodeOptions = new BarcodeOptions();
		barcodeOptions.format = champ.barcodeType;
		// Must follow the renderTask assignment, because BarcodeCancelCheck captures
		// champ.renderTask when it is constructed.
		barcodeOptions.overlay = new BarcodeCancelCheck(this);
		barcodeOptions.width = champ.view.getWidth();
		barcodeOptions.height = champ.view.getHeight();
		barcodeOptions.foregroundColor = fr.pcsoft.wdjava.ui.color.ColorUtils2.toDisplayColor(champ.couleur);
		barcodeOptions.backgroundColor = fr.pcsoft.wdjava.ui.color.ColorUtils2.toDisplayColor(champ.getCouleurFond().getInt());
		barcodeOptions.text = BarcodeUtils.formatBarcodeText(champ.valeur, champ.barcodeType, champ.contentType);
		// The field's option value is used as the barcode margin.
		barcodeOptions.margin = champ.option;
		champ.renderTask.execute(barcodeOptions);
	}}
