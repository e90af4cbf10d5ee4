package fr.pcsoft.wdjava.contact;

import android.content.Intent;

/**
 * Actions de l'application Contacts lancées pour un résultat : créer, modifier ou choisir un contact. Le code de
 * requête est celui que l'application transmet au retour de l'activité, avec l'identifiant du contact, sous l'action
 * de diffusion donnée.
 */
enum ContactAction
{
	CREATE(Intent.ACTION_INSERT, 4101, "fr.pcsoft.wdjava.contact.CONTACT_CREE"),
	EDIT(Intent.ACTION_EDIT, 4101, "fr.pcsoft.wdjava.contact.CONTACT_MODIFIE"),
	SELECT(Intent.ACTION_PICK, 4100, "fr.pcsoft.wdjava.contact.CONTACT_CHOISI");

	private final String intentAction;
	private final int requestCode;
	private final String action;

	ContactAction(String intentAction, int requestCode, String action)
	{
		this.intentAction = intentAction;
		this.requestCode = requestCode;
		this.action = action;
	}

	/** Action de l'intention qui lance l'application Contacts. */
	final String getIntentAction()
	{
		return intentAction;
	}

	/** Code de requête de l'activité lancée. */
	final int getRequestCode()
	{
		return requestCode;
	}

	/** Action diffusée au retour de l'activité. */
	final String getAction()
	{
		return action;
	}
}
