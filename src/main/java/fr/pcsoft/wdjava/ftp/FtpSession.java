package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Connexion FTP gérée en Java (voir {@link FtpClient2}) : opérations des fonctions ftpXXX.
 * Plusieurs opérations portent sur « l'entrée courante », le dernier fichier lu sur le serveur.
 */
public interface FtpSession
{
	void connect(String host, String user, String password, int port) throws WDBaseException;

	/** Envoie une commande dont les données sont le buffer ; la réponse du serveur va dans oServerMsg. */
	void uploadFromBuffer(String command, WDObjet oServerMsg, WDObjet oTransmissionSize, int typeTransfert, byte[] pbBuffer) throws WDBaseException;

	void upload(String localName, String remoteName, CallbackSource sourceCallback, int transferType) throws WDBaseException;

	/** Attributs du fichier distant, qui devient l'entrée courante. */
	String getRemoteName(String remotename) throws WDBaseException;

	/** Date-heure (isShort) ou date de l'entrée courante. */
	String getReplyText(int code, boolean isShort) throws WDBaseException;

	void dispose() throws WDBaseException;

	/** Date-heure (isShort) ou date du fichier distant, qui devient l'entrée courante. */
	String getFileListing(String remoteName, int iOptions, boolean isShort) throws WDBaseException;

	String getCurrentDirectory() throws WDBaseException;

	long getFileSize(String path) throws WDBaseException;

	void renameFile(String fromName, String toName) throws WDBaseException;

	/** Liste les fichiers correspondant à la commande (masque), en appelant la procédure pour chacun. */
	int listFiles(String command, CallbackSource sourceCallback, int transferType, WDObjet oCBParam) throws WDBaseException;

	void setCurrentDirectory(String path) throws WDBaseException;

	/** Envoie une commande ; la réponse du serveur va dans oServerMsg. */
	void getListing(String command, WDObjet oServerMsg) throws WDBaseException;

	boolean existsRemote(String path) throws WDBaseException;

	void downloadFile(String remoteName, String localName, CallbackSource sourceCallback, int transferType) throws WDBaseException;

	void removeDirectory(String remoteName) throws WDBaseException;

	/** Heure de l'entrée courante. */
	String getCurrentFileProperty(int options) throws WDBaseException;

	void release();

	void createDirectory(String remoteName) throws WDBaseException;

	/** Heure du fichier distant, qui devient l'entrée courante. */
	String getFileProperty(String path, int options) throws WDBaseException;

	String getServerVersion();

	/** Taille de l'entrée courante. */
	long getTransferredBytes() throws WDBaseException;

	boolean isConnected();

	void deleteFile(String szRemoteName) throws WDBaseException;

	/** Attributs de l'entrée courante. */
	String getSystemType() throws WDBaseException;
}
