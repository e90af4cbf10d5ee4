package fr.pcsoft.wdjava.core.exception;

/**
 * Echec du lancement d'une application externe (aucune application ne peut traiter la demande).
 */
public class WDAppException extends WDBaseException
{
	public WDAppException(String message)
	{
		super(message);
	}
}
