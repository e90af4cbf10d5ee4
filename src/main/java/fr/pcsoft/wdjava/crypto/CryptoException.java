package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Exception levée lors d'un problème de chiffrement ou de déchiffrement.
 */
public class CryptoException extends WDBaseException
{
	public CryptoException(String errorMessage)
	{
		super(errorMessage);
	}
	
	public CryptoException(String errorMessage, String extraInfoString)
	{
		super(errorMessage,extraInfoString);
	}

}
