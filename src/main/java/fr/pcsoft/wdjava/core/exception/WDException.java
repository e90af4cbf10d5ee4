package fr.pcsoft.wdjava.core.exception;

/**
 * Erreur d'une fonction WLangage que la fonction traite elle-même : le message est signalé et la fonction retourne
 * son résultat d'échec.
 */
public class WDException extends WDBaseException
{
	public WDException(String message)
	{
		super(message);
	}

	public WDException(String message, String infoComplementaire)
	{
		super(message, infoComplementaire);
	}
}
