package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

/**
 * Saisie d'un code-barres par la caméra : lance l'activité de lecture et attend le résultat, diffusé à
 * {@link BarcodeResultReceiver}.
 */
class BarcodeScanRequest extends AsyncOperation<WDCodeBarres>
{
	/** Action de l'activité de lecture de code-barres. */
	static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	/** Extra : formats de code-barres acceptés. */
	static final String EXTRA_FORMATS = "SCAN_FORMATS";
	/** Action diffusée avec le résultat de la lecture. */
	static final String ACTION_RESULTAT = BarcodeScanRequest.class.getName() + ".RESULT";

	final String format;
	final Activity activiteEnCours;
	private BarcodeResultReceiver receiver = null;

	BarcodeScanRequest(String format, Activity activite)
	{
		super();
		this.format = format;
		this.activiteEnCours = activite;
	}

	@Override
	protected void work()
	{
		receiver = new BarcodeResultReceiver(this);
		activiteEnCours.registerReceiver(receiver, new IntentFilter(ACTION_RESULTAT));
		final Intent intent = new Intent(ACTION_SCAN);
		intent.putExtra(EXTRA_FORMATS, format);
		activiteEnCours.startActivity(intent);
	}

	/**
	 * Fin de la lecture (résultat ou erreur transmis).
	 */
	void finish()
	{
		receiver = null;
	}

	static void deliverResult(BarcodeScanRequest requete, WDCodeBarres codeBarres)
	{
		requete.postResult(codeBarres);
	}

	static void deliverError(BarcodeScanRequest requete, MediaException erreur)
	{
		requete.postException(erreur);
	}
}
