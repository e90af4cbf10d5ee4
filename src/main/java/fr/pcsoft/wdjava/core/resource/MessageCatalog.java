package fr.pcsoft.wdjava.core.resource;

/**
 * Messages localisés : voir {@link fr.pcsoft.wdjava.core.io.LocalizedMessages}.
 */
public class MessageCatalog extends fr.pcsoft.wdjava.core.io.LocalizedMessages
{
	/**
	 * Accès aux messages localisés par {@code MessageCatalog.LocalizedMessages}.
	 */
	public static class LocalizedMessages extends fr.pcsoft.wdjava.core.io.LocalizedMessages
	{
	}
}
