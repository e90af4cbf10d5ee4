package fr.pcsoft.wdjava.geo;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de géolocalisation ou de cartographie.
 */
public class GeoException extends WDBaseException
{
	private int code = 0;

	public GeoException(String message)
	{
		super(message);
	}

	/**
	 * Erreur portant un code.
	 */
	public GeoException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}

	public GeoException(String message, String extra)
	{
		super(message, extra);
	}

	/**
	 * Code d'information de l'erreur : 0, les erreurs de géolocalisation n'en ont pas.
	 */
	public final int getErrorInfo()
	{
		return 0;
	}

	/**
	 * Valeur renvoyée par la fonction qui a échoué : false.
	 */
	public final boolean getResultValue()
	{
		return getDefaultBoolean();
	}
}
