package fr.pcsoft.wdjava.telephony;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur levée lors d'un appel téléphonique (composition impossible, droit refusé...).
 */
@SuppressWarnings("serial")
public class WDTelephoneException extends WDBaseException
{
	private final String detail;

	public WDTelephoneException(String message, String detail)
	{
		super(message);
		this.detail = detail;
	}

	@Override
	public String getDetail()
	{
		return detail != null ? detail : "";
	}

	/**
	 * Valeur de retour de la fonction WLangage en erreur.
	 */
	public boolean getBooleanResult()
	{
		return false;
	}
}
