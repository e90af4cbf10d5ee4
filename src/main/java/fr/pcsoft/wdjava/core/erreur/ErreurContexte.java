/*
 * Holds one non-fatal error as a message, extra information and a code, all set once by the
 * constructor and read back through final getters.
 */
package fr.pcsoft.wdjava.core.erreur;

/**
 * Erreur non fatale mémorisée dans un contexte d'appel.
 */
public class ErreurContexte
{
	private final String message;
	private final String infoComplementaire;
	private final int code;

	public ErreurContexte(String message, String infoComplementaire, int code)
	{
		// Null text is stored as an empty string, so getMessage and getInfoComplementaire never
		// return null.
		this.message = message == null ? "" : message;
		this.infoComplementaire = infoComplementaire == null ? "" : infoComplementaire;
		this.code = code;
	}

	public final String getMessage()
	{
		return message;
	}

	public final String getInfoComplementaire()
	{
		return infoComplementaire;
	}

	public final int getCode()
	{
		return code;
	}
}
