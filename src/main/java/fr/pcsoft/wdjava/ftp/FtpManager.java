package fr.pcsoft.wdjava.ftp;

import java.util.HashMap;
import java.util.Map;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Connexions FTP des fonctions ftpXXX, désignées par leur handle (à partir de 1).
 * Le handle 0 désigne la dernière connexion utilisée ; les fonctions sans handle
 * (ftpTaille, ftpNom, ftpAttribut) portent sur le fichier courant de la dernière connexion utilisée.
 */
public class FtpManager
{
	/** Port FTP par défaut. */
	public static final int PORT_DEFAUT = 21;
	/** Bit du mode de connexion : mode passif. */
	public static final int MODE_PASSIF = 1;

	private static final Map<Integer, FtpSession> connexions = new HashMap<Integer, FtpSession>();
	private static int prochainHandle = 1;
	private static FtpSession derniere = null;
	private static String nomCourant = "";

	private static synchronized FtpSession getConnexion(int handle) throws WDBaseException
	{
		FtpSession c = handle <= 0 ? derniere : connexions.get(handle);
		if (c == null)
		{
			throw new FtpException("Invalid FTP connection: " + handle);
		}
		derniere = c;
		return c;
	}

	/**
	 * Ouvre une connexion.
	 * @return le handle de la connexion
	 */
	public static int connecte(String serveur, String login, String motDePasse, int port, int mode, int dureeMaxSecondes, String compte, String proxy) throws WDBaseException
	{
		FtpSession c = new FtpClient2((mode & MODE_PASSIF) != 0, dureeMaxSecondes > 0 ? dureeMaxSecondes : 20);
		c.connect(serveur, login, motDePasse, port > 0 ? port : PORT_DEFAUT);
		synchronized (FtpManager.class)
		{
			int handle = prochainHandle++;
			connexions.put(handle, c);
			derniere = c;
			return handle;
		}
	}

	public static void deconnecte(int handle) throws WDBaseException
	{
		FtpSession c = getConnexion(handle);
		synchronized (FtpManager.class)
		{
			connexions.values().remove(c);
			if (derniere == c)
			{
				derniere = null;
			}
		}
		c.dispose();
	}

	public static void supprimeFichier(int handle, String nom) throws WDBaseException
	{
		getConnexion(handle).deleteFile(nom);
	}

	public static void recupere(int handle, String distant, String local, CallbackSource callback, int positionReprise) throws WDBaseException
	{
		nomCourant = distant;
		getConnexion(handle).downloadFile(distant, local, callback, FtpClient2.TYPE_BINARY);
	}

	public static void envoie(int handle, String local, String distant, CallbackSource callback, int positionReprise) throws WDBaseException
	{
		getConnexion(handle).upload(local, distant, callback, FtpClient2.TYPE_BINARY);
	}

	/**
	 * Liste les fichiers correspondant au masque en appelant la procédure pour chacun.
	 * @return le nombre de fichiers listés
	 */
	public static int listeFichier(int handle, String masque, CallbackSource callback, int mode, WDObjet parametre) throws WDBaseException
	{
		return getConnexion(handle).listFiles(masque, callback, mode, parametre);
	}

	public static long getTailleFichier(int handle, String nom) throws WDBaseException
	{
		nomCourant = nom;
		return getConnexion(handle).getFileSize(nom);
	}

	public static void creeRepertoire(int handle, String nom) throws WDBaseException
	{
		getConnexion(handle).createDirectory(nom);
	}

	public static void supprimeRepertoire(int handle, String nom) throws WDBaseException
	{
		getConnexion(handle).removeDirectory(nom);
	}

	public static void setRepEnCours(int handle, String repertoire) throws WDBaseException
	{
		getConnexion(handle).setCurrentDirectory(repertoire);
	}

	public static String getRepEnCours(int handle) throws WDBaseException
	{
		return getConnexion(handle).getCurrentDirectory();
	}

	public static void renommeFichier(int handle, String nom, String nouveauNom) throws WDBaseException
	{
		getConnexion(handle).renameFile(nom, nouveauNom);
	}

	/**
	 * Exécute une commande FTP ; la réponse du serveur est placée dans resultat.
	 */
	public static void commande(int handle, String commande, WDObjet resultat) throws WDBaseException
	{
		getConnexion(handle).getListing(commande, resultat);
	}

	/**
	 * Exécute une commande FTP avec des données (buffer).
	 */
	public static void commandeAvecCallback(int handle, String commande, WDObjet resultat, WDObjet taille, int mode, byte[] donnees) throws WDBaseException
	{
		getConnexion(handle).uploadFromBuffer(commande, resultat, taille, mode, donnees);
	}

	public static boolean fichierExiste(int handle, String nom) throws WDBaseException
	{
		nomCourant = nom;
		return getConnexion(handle).existsRemote(nom);
	}

	/** Attributs du fichier distant, qui devient le fichier courant. */
	public static String getAttributFichier(int handle, String nom) throws WDBaseException
	{
		nomCourant = nom;
		return getConnexion(handle).getRemoteName(nom);
	}

	public static String getHeureFichier(int handle, String nom, int option) throws WDBaseException
	{
		nomCourant = nom;
		return getConnexion(handle).getFileProperty(nom, option);
	}

	public static String getDateFichier(int handle, String nom, int option) throws WDBaseException
	{
		nomCourant = nom;
		return getConnexion(handle).getFileListing(nom, option, false);
	}

	public static String getDateHeureFichier(int handle, String nom, int option) throws WDBaseException
	{
		nomCourant = nom;
		return getConnexion(handle).getFileListing(nom, option, true);
	}

	// ----------------------------------------------------------- fichier courant

	public static String getHeure(int handle) throws WDBaseException
	{
		return getConnexion(handle).getCurrentFileProperty(0);
	}

	public static String getDate(int handle) throws WDBaseException
	{
		return getConnexion(handle).getReplyText(0, false);
	}

	public static String getDateHeure(int handle) throws WDBaseException
	{
		return getConnexion(handle).getReplyText(0, true);
	}

	public static long getTaille() throws WDBaseException
	{
		return getConnexion(0).getTransferredBytes();
	}

	public static String getAttribut() throws WDBaseException
	{
		return getConnexion(0).getSystemType();
	}

	/**
	 * @return le nom du fichier courant (le dernier fichier désigné à une fonction FTP).
	 */
	public static String getNom() throws WDBaseException
	{
		getConnexion(0);
		return nomCourant;
	}
}
