package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Interface d'un client FTP.
 */
public interface FtpClient
{
	/**
	 * Exécute une commande FTP
	 * 	
	 * @param cmd	Chaine représentant la commande que l'on souhaite jouer
	 *
	 * @param parCallback	Source de l'appel asynchrone
	 *
	 * @param iCodeOpérationAsynchrone	Numéro d'opération que l'on souhaite jouer. En asynchrone, 
	 * 									sera identique à la propriété lue en paramètre de callback.
	 *									De plus, ce numéro d'opération pourra être utilisé pour valider des actions.
	 *
	 * @param varRetour	Variable recevant le résultat de la commande (peut être <code>null</code>).
	 *
	 * @return	Valeur de retour de la commande.
	 */
	int sendCommand(String cmd,CallbackSource parCallback,int iCodeOpérationAsynchrone,WDObjet varRetour)
		throws WDBaseException;
	
	/**
	 * Renvoi le nom du serveur/version FTP
	 * 
	 * @return : Nom du serveur/version FTP
	 */
	String getServerVersion()
		throws WDBaseException;
	
	/**
	 * Renvoi le texte de la réponse à une commande FTP
	 * 
	 * @param iCodeOpérationAsynchrone	Numero d'opération demandé
	 *
	 * @return Texte de la réponse
	 */
	String getResponseText(int iCodeOpérationAsynchrone)
		throws WDBaseException;
	
	/**
	 * Renvoi la liste des fichiers
	 *
	 * @param iCodeOpérationAsynchrone	Numéro d'opération demandé
	 *
	 * @param interruption	Demande un listing complet
	 *
	 * @return	Chaine comportant le résultat
	 */
	public String getListing(int iCodeOpérationAsynchrone,boolean interruption)
		throws WDBaseException;

	/**
	 * Renvoi les propriété d'un fichier sous la forme d'une chaine
	 * 
	 * @param remoteName nom ou chemin du fichier
	 * 
	 * @param codeInfo code de l'information demandée
	 * 
	 * @return une chaine contenant les propriétés du fichier
	 */
	String getFileProperty(String remoteName,int codeInfo)
		throws WDBaseException;
	
	/**
	 * Liste des fichiers
	 *
	 * @param remoteName	Nom du fichier sur le serveur
	 *
	 * @param flags			Flags indiquant le type de fichier
	 *
	 * @param interruption	Demande un listing complet
	 *
	 * @return	Chaine contenant la liste des fichiers
	 */
	public String getFileListing(String remoteName,int flags,boolean interruption)
		throws WDBaseException;

	
	/**
	 * Test l'existence d'un fichier côté serveur
	 * 
	 * @param filePath		Nom du fichier ciblé
	 *
	 * @return true si le fichier existe
	 */
	public boolean existsRemote(String filePath)
		throws WDBaseException;

	/**
	 * Suppir un fichier distant.
	 *
	 * @param	filePath		Nom du fichier concerné
	 */
	public void deleteFile(String filePath)
		throws WDBaseException;
	

	/**
	 * Mise à jour d'un fichier en buffer
	 * 
	 * @param name	Nom du fichier ciblé en remote
	 * 
	 * @param data
	 * 
	 * @param type	Type de la propriété qui doit être utilisée en tant que donnée envoyée
	 * 
	 * @param startPos
	 * 
	 * @param tabOctets
	 * 
	 * @throws WDBaseException
	 */
	public void uploadFromBuffer(String name, WDObjet data,WDObjet type,int startPos,byte[] tabOctets)
		throws WDBaseException;

	/**
	 * Envoi un fichier en FTP
	 * 
	 * @param localName	Nom du fichier local
	 * 		  
	 * @param hôte 	place ciblée sur le serveur
	 * 		  
	 * @param parCallback	Source de l'appel asynchrone
	 * 
	 * @param codeOpérationAsynchrone	Code d'opération demandé
	 */
	void uploadFile(String localName, String hôte,CallbackSource parCallback,int codeOpérationAsynchrone)
		throws WDBaseException;

	
	/**
	 * Taille d'un fichier distant exprimée en octet
	 * 
	 * @param destObj nom du fichier distant
	 * 
	 * @return Taille du fichier distant
	 */
	long getFileSize(String destObj)
		throws WDBaseException;
	
	/**
	 * Téléchargement ver un stream.
	 * 
	 * @param remoteFileName 	nom du fichier distant
	 * 
	 * @param stream 			stream à utiliser
	 */
	void downloadToStream(String remoteFileName, WDObjet stream)
		throws WDBaseException;

	/**
	 * Renommage d'un fichier distant
	 * 
	 * @param remoteFileName nom du fichier distant source
	 * 
	 * @param newName        nouveau nom
	 */
	void renameFile(String remoteFileName,String newName)
		throws WDBaseException;

	
	/**
	 * Suppression d'un répertoire distant
	 * 
	 * @param dirName
	 * 
	 * @throws WDBaseException
	 */
	void removeDirectory(String dirName)
		throws WDBaseException;

	/**
	 * Indique si le composant est connecté.
	 * 
	 * @return true si connecté
	 */
	boolean isConnected();

	/**
	 * retourne le nom distant (après transfert).
	 * 
	 * @return nom distant d'un fichier.
	 */
	String getRemoteName(String dirName)
		throws WDBaseException;

	/**
	 * Marqueur de la fin d'utilisation des composants à sa libération en mémoire
	 */
	void dispose();

	/**
	 * Fonction permettant de connaitre le type de système utilisé par le serveur FTP
	 *
	 * @return	Type de système (Windows, UNIX, ...)
	 */
	public String getSystemType()
		throws WDBaseException;
	
	/**
	 * Renvoie le nombre d'octets transférés lors d'un envoi ou d'une réception.
	 * 
	 * @return nombre d'octets transférés
	 */
	public long getTransferredBytes()
		throws WDBaseException;
	
	/**
	 * Se déplace d'un répertoire.
	 * 
	 * @param dirName : nom du répertoire relatif où aller.
	 */
	public void changeDirectory(String dirName)
		throws WDBaseException;
	
	/**
	 * Modifie  le répertoire courant sur le serveur distant (indiquer un chemin absolu).
	 * 
	 * @param dirName : nom du répertoire absolu.
	 */
	public void setCurrentDirectory(String dirName)
		throws WDBaseException;
	
	/**
	 * Renvoi le répertoire courant sur le serveur distant
	 * 
	 * @return le répertoire courant sur le serveur distant
	 */
	public String getCurrentDirectory()
		throws WDBaseException;
	
	void disconnect()
		throws WDBaseException;;
	
	/**
	 * Téléchargement d'un fichier par le serveur FTP
	 * 
	 * @param remoteFileName 	nom du fichier distant
	 * 
	 * @param localName			nom du fichier local
	 * 
	 * @param parCallback		Source de l'appel asynchrone
	 * 
	 * @param codeOperationAsynchrone		code d'opération (valeur échangée via le callback).
	 */
	void downloadFile(String remoteFileName, String localName,CallbackSource parCallback,int codeOperationAsynchrone)
		throws WDBaseException;
}
