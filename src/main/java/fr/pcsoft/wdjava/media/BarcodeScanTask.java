package fr.pcsoft.wdjava.media;

import android.app.Activity;

/**
 * Saisie asynchrone d'un code-barres (cf {@link BarcodeUtils#scanBarcode(int)}).
 */
class BarcodeScanTask extends BarcodeScanRequest
{
	BarcodeScanTask(String format, Activity activite)
	{
		super(format, activite);
	}
}
