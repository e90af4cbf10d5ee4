package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une fonction multimédia (caméra, synthèse vocale, album, code-barres...).
 */
public class MediaException extends WDBaseException
{
	private int errorCode = 0;

	public MediaException(String message)
	{
		super(message);
	}

	public MediaException(String message, String extra)
	{
		super(message, extra);
	}

	public MediaException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	@Override
	public int getCode()
	{
		return errorCode;
	}

	/**
	 * Code de l'erreur (0 si aucun).
	 */
	public final int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * @see #getErrorCode()
	 */
	public final int getErrorDetail()
	{
		return errorCode;
	}
}
