/*
 * An exception that carries an error code and a partial result string next to its message; both
 * are read through getters and are never null.
 */
package fr.pcsoft.wdjava.error;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class WDException2
		extends WDBaseException
{

	/** Code de l'erreur : information complémentaire du message ("" si non précisé). */
	private String sCodeErreur = "";

	/** Résultat partiel du traitement interrompu. */
	private String sResultat = "";

	public WDException2(String sMsg)
	{
		super(sMsg);
	}

	public WDException2(String sMsg, String sCodeErreur)
	{
		this(sMsg, sCodeErreur, "");
	}

	public WDException2(String sMsg, String sCodeErreur, String sResultat)
	{
		super(sMsg);
		// A null argument is stored as "", so both getters always return a string, and the
		// one-argument constructor keeps the "" field defaults.
		this.sCodeErreur = sCodeErreur == null ? "" : sCodeErreur;
		this.sResultat = sResultat == null ? "" : sResultat;
	}

	public String getErrorCode()
	{
		return this.sCodeErreur;
	}

	public String getResultString()
	{
		return this.sResultat;
	}
}
