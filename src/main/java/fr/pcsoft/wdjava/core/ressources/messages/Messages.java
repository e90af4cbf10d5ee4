package fr.pcsoft.wdjava.core.ressources.messages;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * Accès aux messages traduits du framework.
 */
public final class Messages
{
	private Messages()
	{
	}

	/**
	 * Message traduit de la clé, dont les paramètres %1, %2... sont remplacés.
	 */
	public static String getMessage(String cle, String... parametres)
	{
		return LocalizedMessages.getMessage(cle, parametres);
	}

	/**
	 * Message mis en forme à partir de la clé, dont les paramètres sont remplacés.
	 */
	public static String formatMessage(String cle, String... parametres)
	{
		return LocalizedMessages.formatMessage(cle, parametres);
	}

	/**
	 * Message d'erreur traduit de la clé, dont les paramètres sont remplacés.
	 */
	public static String getErrorMessage(String cle, String... parametres)
	{
		return LocalizedMessages.getMessage(cle, parametres);
	}
}
