package fr.pcsoft.wdjava.core.exceptions;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'un traitement de l'application, décrite par son message.
 */
public class AppException extends WDBaseException
{
	public AppException(String message)
	{
		super(message);
	}
}
