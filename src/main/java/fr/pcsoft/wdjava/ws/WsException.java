package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de lecture ou d'utilisation de la description (WSDL) d'un service web.
 */
public class WsException extends WDBaseException
{
	/**
	 * Code d'erreur WLangage des erreurs de service web.
	 */
	private int codeErreur = 0;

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

	public WsException(String message,int codeErreur)
	{
		super(message);
		this.codeErreur = codeErreur;
	}

	public final int getErrorCode()
	{
		return codeErreur;
	}

	@Override
	public int getCode()
	{
		return codeErreur;
	}

	@Override
	public String getDetail()
	{
		return getExtra();
	}
}
