package fr.pcsoft.wdjava.ftp;

/**
 * Réponse inattendue (ou absente) du serveur FTP ; le message est le texte de la réponse.
 */
@SuppressWarnings("serial")
class FtpReplyException extends Exception
{
	FtpReplyException(String reponse)
	{
		super(reponse);
	}
}
