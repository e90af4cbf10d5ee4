package fr.pcsoft.wdjava.telephony;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Accès au téléphone : composition d'un numéro par l'application Téléphone du système.
 */
public final class WDTelephoneService
{
	private WDTelephoneService()
	{
	}

	/**
	 * Compose le numéro.
	 * @param numero numéro de téléphone
	 * @param appeler vrai : l'appel est passé directement (ACTION_CALL), faux : l'application Téléphone est seulement
	 *            affichée avec le numéro (ACTION_DIAL).
	 */
	public static void dial(String numero, boolean appeler) throws WDTelephoneException
	{
		Intent intent = new Intent(appeler ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", numero != null ? numero : "", null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Context context = ApplicationRuntime.getInstance().getContext();
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new WDTelephoneException(e.getMessage(), numero);
		}
		catch (SecurityException e)
		{
			throw new WDTelephoneException(e.getMessage(), numero);
		}
	}
}
