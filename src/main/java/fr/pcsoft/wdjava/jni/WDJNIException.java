package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur remontée par un appel à la librairie native.
 * Porte la valeur que l'appel renvoie malgré l'erreur (0, chaîne vide, faux... par défaut).
 */
public class WDJNIException extends WDBaseException
{
	/**
	 * Valeur renvoyée par l'appel en erreur.
	 */
	private Object valeur = null;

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

	/**
	 * Fixe la valeur renvoyée par l'appel en erreur.
	 */
	final void setValeur(Object valeur)
	{
		this.valeur = valeur;
	}

	public int getIntValue()
	{
		return valeur instanceof Number ? ((Number) valeur).intValue() : 0;
	}

	public int getIntResult()
	{
		return getIntValue();
	}

	public double getDoubleValue()
	{
		return valeur instanceof Number ? ((Number) valeur).doubleValue() : 0.0;
	}

	public String getStringValue()
	{
		return valeur instanceof String ? (String) valeur : "";
	}

	public boolean getBooleanValue()
	{
		return valeur instanceof Boolean && ((Boolean) valeur).booleanValue();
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
		return valeur instanceof WDObjet ? (WDObjet) valeur : null;
	}
}
