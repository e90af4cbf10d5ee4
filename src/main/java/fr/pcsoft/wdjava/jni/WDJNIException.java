package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur remontée par un appel à la librairie native.
 * Donne la valeur d'échec que renvoie la fonction en erreur (0, 0.0, chaîne vide, faux, null).
 */
public class WDJNIException extends WDBaseException
{
	public WDJNIException(String message)
	{
		super(message);
	}

	public WDJNIException(String message, String infoComplementaire)
	{
		super(message, infoComplementaire);
	}

	public WDJNIException(String message, Throwable cause)
	{
		super(message, cause != null ? cause.getMessage() : null);
		initCause(cause);
	}

	public int getIntValue()
	{
		return 0;
	}

	public int getIntResult()
	{
		return getIntValue();
	}

	public double getDoubleValue()
	{
		return 0.0;
	}

	public String getStringValue()
	{
		return "";
	}

	public boolean getBooleanValue()
	{
		return false;
	}

	public boolean getBooleanResult()
	{
		return getBooleanValue();
	}

	public boolean getReturnValue()
	{
		return getBooleanValue();
	}

	public WDObjet getResultValue()
	{
		return null;
	}
}
