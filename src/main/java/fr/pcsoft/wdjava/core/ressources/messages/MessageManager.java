package fr.pcsoft.wdjava.core.ressources.messages;

/**
 * Gestionnaire des messages traduits.
 */
public final class MessageManager
{
	private MessageManager()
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
