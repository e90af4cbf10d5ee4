/*
 * Readiness check passed to barcode encoding. It captures the field's render task when built and
 * reports ready while that task exists and is not cancelled.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import fr.pcsoft.wdjava.media.ReadinessCheck;

class BarcodeCancelCheck implements ReadinessCheck {
	
	final BarcodeRenderer renderer;
	private BarcodeBitmapTask task;
	
	BarcodeCancelCheck(BarcodeRenderer renderer) {
		this.renderer = renderer;
		task = renderer.champ.renderTask;
	}

	@Override
	public boolean isReady() {
		return task!=null && !task.isCancelled();
	}

}
