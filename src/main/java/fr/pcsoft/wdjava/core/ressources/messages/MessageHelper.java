package fr.pcsoft.wdjava.core.ressources.messages;

/**
 * Raccourci d'accès aux messages traduits.
 */
public final class MessageHelper
{
	private MessageHelper()
	{
	}

	/**
	 * Message traduit de la clé, dont les paramètres sont remplacés.
	 */
	public static String getMessage(String cle, String... parametres)
	{
		return Messages.getMessage(cle, parametres);
	}
}
