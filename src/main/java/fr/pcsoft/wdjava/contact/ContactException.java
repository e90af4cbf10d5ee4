package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une fonction Contact (droit refusé, contact introuvable, fournisseur de contacts indisponible...).
 */
@SuppressWarnings("serial")
public class ContactException extends WDBaseException
{
	private int code = 0;

	public ContactException(String message)
	{
		super(message);
	}

	public ContactException(String message, String extra)
	{
		super(message, extra);
	}

	public ContactException(int code, String message)
	{
		super(message);
		this.code = code;
	}

	@Override
	public int getCode()
	{
		return code;
	}
}
