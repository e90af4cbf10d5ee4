package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de lecture ou d'utilisation de la description (WSDL) d'un service web.
 */
public class WsException extends WDBaseException
{
	public WsException(String message)
	{
		super(message);
	}

	/**
	 * @param detail précision sur l'erreur (par exemple le message de l'analyseur XML)
	 */
	public WsException(String message,String detail)
	{
		super(message, detail);
	}

	/**
	 * @return le code d'erreur WLangage de l'erreur
	 */
	public final int getErrorCode()
	{
		return getCode();
	}
}
