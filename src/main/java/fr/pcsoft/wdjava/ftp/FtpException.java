package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une opération FTP signalée aux fonctions ftpXXX (message complet, avec la réponse du serveur).
 */
@SuppressWarnings("serial")
public class FtpException extends WDBaseException
{
	public FtpException(String message)
	{
		super(message);
	}
}
