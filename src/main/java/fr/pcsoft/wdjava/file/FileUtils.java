package fr.pcsoft.wdjava.file;

import android.net.Uri;

import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Fonctions utilitaires sur les chemins et les fichiers.
 * <p>
 * Parties d'un chemin (combinables) : 1 disque, 2 répertoire, 4 nom du fichier, 8 extension (avec le point).
 */
public class FileUtils
{
	private static final int PARTIE_DISQUE = 1;
	private static final int PARTIE_REPERTOIRE = 2;
	private static final int PARTIE_NOM = 4;
	private static final int PARTIE_EXTENSION = 8;

	/** Options de {@link #convertPath(String, int)}. */
	private static final int CONVERSION_URL = 1;
	private static final int CONVERSION_SEPARATEURS = 2;

	/** Options de {@link #deleteFile(String, int)}. */
	private static final int SUPPRESSION_RECURSIVE = 1;
	private static final int SUPPRESSION_SANS_ERREUR_ABSENT = 8;

	private static final char SEPARATEUR = '/';
	private static final String CARACTERES_URL = ":/?#[]@!$&'()*+,;=";
	private static final String ENCODAGE_DEFAUT = "UTF-8";

	private static boolean isSeparateur(char c)
	{
		return c == '/' || c == '\\';
	}

	private static int lastSeparateur(String pChemin)
	{
		return Math.max(pChemin.lastIndexOf('/'), pChemin.lastIndexOf('\\'));
	}

	// ---------------------------------------------------------------------------------------------
	// Chemins
	// ---------------------------------------------------------------------------------------------

	/**
	 * Fichier désigné par le chemin ; un chemin relatif l'est au répertoire en cours de l'application.
	 */
	public static File getFile(String pChemin)
	{
		final String chemin = pChemin == null ? "" : pChemin.replace('\\', SEPARATEUR);
		final File fichier = new File(chemin);
		if (fichier.isAbsolute())
		{
			return fichier;
		}
		final ApplicationRuntime application = ApplicationRuntime.getInstance();
		File repertoire = application.getCurrentDirectory();
		if (repertoire == null)
		{
			repertoire = application.getContext().getFilesDir();
		}
		return chemin.length() == 0 ? repertoire : new File(repertoire, chemin);
	}

	/**
	 * @see #getFile(String)
	 */
	public static File toFile(String pChemin)
	{
		return getFile(pChemin);
	}

	/**
	 * @see #getFile(String)
	 */
	public static File resolveFile(String pChemin)
	{
		return getFile(pChemin);
	}

	/**
	 * @see #getFile(String)
	 */
	public static File getFichier(String pChemin)
	{
		return getFile(pChemin);
	}

	/**
	 * Chemin complet du fichier désigné (voir {@link #getFile(String)}).
	 */
	public static String getFullPath(String pChemin)
	{
		return getFile(pChemin).getPath();
	}

	/**
	 * @see #getFullPath(String)
	 */
	public static String resolvePath(String pChemin)
	{
		return getFullPath(pChemin);
	}

	/**
	 * Ajoute le séparateur final d'un répertoire s'il est absent.
	 */
	public static String completeDirectory(String pRepertoire)
	{
		if (pRepertoire == null || pRepertoire.length() == 0)
		{
			return pRepertoire;
		}
		if (isSeparateur(pRepertoire.charAt(pRepertoire.length() - 1)))
		{
			return pRepertoire;
		}
		final char separateur = pRepertoire.indexOf('\\') >= 0 && pRepertoire.indexOf('/') < 0 ? '\\' : SEPARATEUR;
		return pRepertoire + separateur;
	}

	/**
	 * @see #completeDirectory(String)
	 */
	public static String completePath(String pRepertoire)
	{
		return completeDirectory(pRepertoire);
	}

	/**
	 * @see #completeDirectory(String)
	 */
	public static String normalizePath(String pRepertoire)
	{
		return completeDirectory(pRepertoire);
	}

	/**
	 * Retire le séparateur final d'un répertoire (sauf pour la racine).
	 */
	public static String decompleteDirectory(String pRepertoire)
	{
		if (pRepertoire == null || pRepertoire.length() <= 1)
		{
			return pRepertoire;
		}
		return isSeparateur(pRepertoire.charAt(pRepertoire.length() - 1)) ? pRepertoire.substring(0, pRepertoire.length() - 1) : pRepertoire;
	}

	/**
	 * Parties demandées du chemin (1 disque, 2 répertoire avec son séparateur final, 4 nom, 8 extension avec
	 * le point), dans l'ordre du chemin.
	 */
	public static String getPathPart(String pChemin, int pParties)
	{
		if (pChemin == null)
		{
			return "";
		}
		String disque = "";
		String reste = pChemin;
		if (reste.length() >= 2 && reste.charAt(1) == ':' && Character.isLetter(reste.charAt(0)))
		{
			disque = reste.substring(0, 2);
			reste = reste.substring(2);
		}
		final int posSeparateur = lastSeparateur(reste);
		final String repertoire = reste.substring(0, posSeparateur + 1);
		final String nomComplet = reste.substring(posSeparateur + 1);
		final int posPoint = nomComplet.lastIndexOf('.');
		final String nom = posPoint >= 0 ? nomComplet.substring(0, posPoint) : nomComplet;
		final String extension = posPoint >= 0 ? nomComplet.substring(posPoint) : "";

		final StringBuilder res = new StringBuilder(pChemin.length());
		if ((pParties & PARTIE_DISQUE) != 0)
		{
			res.append(disque);
		}
		if ((pParties & PARTIE_REPERTOIRE) != 0)
		{
			res.append(repertoire);
		}
		if ((pParties & PARTIE_NOM) != 0)
		{
			res.append(nom);
		}
		if ((pParties & PARTIE_EXTENSION) != 0)
		{
			res.append(extension);
		}
		return res.toString();
	}

	/**
	 * @see #getPathPart(String, int)
	 */
	public static String extractPathPart(String pChemin, int pParties)
	{
		return getPathPart(pChemin, pParties);
	}

	/**
	 * @see #getPathPart(String, int)
	 */
	public static String extractPart(String pChemin, int pParties)
	{
		return getPathPart(pChemin, pParties);
	}

	/**
	 * @see #getPathPart(String, int)
	 */
	public static String getPathPrefix(String pChemin, int pParties)
	{
		return getPathPart(pChemin, pParties);
	}

	/**
	 * Début du chemin ou de l'URL jusqu'au dernier séparateur inclus ("" sans séparateur).
	 */
	public static String getParentPath(String pChemin)
	{
		return pChemin == null ? "" : pChemin.substring(0, lastSeparateur(pChemin) + 1);
	}

	/**
	 * Répertoire (disque et répertoire) du chemin.
	 * 
	 * @param pNomFichier reçoit le nom du fichier avec son extension (peut être null)
	 */
	public static String extractDirectory(String pChemin, ValueBox<String> pNomFichier)
	{
		if (pNomFichier != null)
		{
			pNomFichier.setValue(getPathPart(pChemin, PARTIE_NOM | PARTIE_EXTENSION));
		}
		return getPathPart(pChemin, PARTIE_DISQUE | PARTIE_REPERTOIRE);
	}

	/**
	 * Convertit un chemin : 1 décode les caractères échappés d'une URL (%20...), 2 remplace les '\' par des '/'.
	 */
	public static String convertPath(String pChemin, int pOptions)
	{
		String res = pChemin;
		if (res == null)
		{
			return "";
		}
		if ((pOptions & CONVERSION_URL) != 0)
		{
			res = Uri.decode(res);
		}
		if ((pOptions & CONVERSION_SEPARATEURS) != 0)
		{
			res = res.replace('\\', SEPARATEUR);
		}
		return res;
	}

	/**
	 * Chemin dont chaque élément est encodé pour une URL (les séparateurs '/' sont conservés).
	 */
	public static String encodePath(String pChemin)
	{
		return Uri.encode(pChemin.replace('\\', SEPARATEUR), "/");
	}

	/**
	 * Encode le texte pour une URL ("%XX" des octets dans l'encodage indiqué, UTF-8 par défaut).
	 * 
	 * @param pComplet si false, les caractères de structure d'une URL (":/?#&=...") sont conservés
	 */
	public static String encodeUrl(String pTexte, String pEncodage, boolean pComplet)
	{
		final String encodage = pEncodage == null || pEncodage.length() == 0 ? ENCODAGE_DEFAUT : pEncodage;
		try
		{
			if (pComplet)
			{
				return URLEncoder.encode(pTexte, encodage).replace("+", "%20");
			}
			final StringBuilder res = new StringBuilder(pTexte.length() * 2);
			int debut = 0;
			for (int i = 0; i <= pTexte.length(); i++)
			{
				if (i == pTexte.length() || CARACTERES_URL.indexOf(pTexte.charAt(i)) >= 0)
				{
					res.append(URLEncoder.encode(pTexte.substring(debut, i), encodage).replace("+", "%20"));
					if (i < pTexte.length())
					{
						res.append(pTexte.charAt(i));
					}
					debut = i + 1;
				}
			}
			return res.toString();
		}
		catch (UnsupportedEncodingException e)
		{
			return pTexte;
		}
	}

	/**
	 * Décode les "%XX" du texte (octets dans l'encodage indiqué, UTF-8 par défaut) ; les '+' sont conservés.
	 */
	public static String decodeUrl(String pTexte, String pEncodage)
	{
		final String encodage = pEncodage == null || pEncodage.length() == 0 ? ENCODAGE_DEFAUT : pEncodage;
		try
		{
			return URLDecoder.decode(pTexte.replace("+", "%2B"), encodage);
		}
		catch (UnsupportedEncodingException e)
		{
			return pTexte;
		}
		catch (IllegalArgumentException e)
		{
			// "%" non suivi de deux chiffres hexadécimaux
			return pTexte;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Fichiers
	// ---------------------------------------------------------------------------------------------

	/**
	 * Encodage indiqué par la BOM du fichier (null sans BOM ou si le fichier ne peut pas être lu).
	 */
	public static TextEncoding detectEncoding(File pFichier)
	{
		BomInputStream is = null;
		try
		{
			is = new BomInputStream(new FileInputStream(pFichier));
			return is.getBom();
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			StreamUtils.closeQuietly(is);
		}
	}

	/**
	 * Contenu d'un fichier (ou d'une ressource) ; la BOM éventuelle est retirée quand pEncodage est donné et
	 * l'encodage trouvé y est placé.
	 * 
	 * @throws FileError si le fichier ne peut pas être lu
	 */
	public static byte[] readBytes(String pChemin, ValueBox<TextEncoding> pEncodage) throws FileError
	{
		try
		{
			return StreamUtils.readBytes(StreamUtils.openStream(pChemin, pEncodage));
		}
		catch (IOException e)
		{
			throw new FileError(pChemin, e.getMessage());
		}
	}

	/**
	 * @see #readBytes(String, ValueBox)
	 */
	public static byte[] readFile(String pChemin, ValueBox<TextEncoding> pEncodage) throws FileError
	{
		return readBytes(pChemin, pEncodage);
	}

	/**
	 * Fichier existant désigné par le chemin, créé (vide) s'il n'existe pas et que pCreer vaut true.
	 * 
	 * @throws FileError si le fichier n'existe pas (et ne doit pas être créé) ou ne peut pas être créé
	 */
	public static File openFile(String pChemin, boolean pCreer) throws FileError
	{
		final File fichier = getFile(pChemin);
		if (!fichier.exists())
		{
			if (!pCreer)
			{
				throw new FileError(2, fichier.getPath());
			}
			return createFile(fichier.getPath(), false);
		}
		return fichier;
	}

	/**
	 * Crée le fichier vide (et ses répertoires).
	 * 
	 * @param pErreurSiExiste si true, une erreur est levée quand le fichier existe déjà
	 * @throws FileError si le fichier ne peut pas être créé
	 */
	public static File createFile(String pChemin, boolean pErreurSiExiste) throws FileError
	{
		final File fichier = getFile(pChemin);
		final File parent = fichier.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs())
		{
			throw new FileError(parent.getPath());
		}
		try
		{
			if (!fichier.createNewFile() && pErreurSiExiste)
			{
				throw new FileError(fichier.getPath());
			}
		}
		catch (IOException e)
		{
			throw new FileError(fichier.getPath(), e.getMessage());
		}
		return fichier;
	}

	/**
	 * Crée un fichier temporaire (dans le répertoire de cache de l'application si pRepertoire est null).
	 */
	public static File createTempFile(String pPrefixe, String pSuffixe, File pRepertoire) throws IOException
	{
		final File repertoire = pRepertoire != null ? pRepertoire : ApplicationRuntime.getInstance().getContext().getCacheDir();
		String prefixe = pPrefixe == null ? "" : pPrefixe;
		while (prefixe.length() < 3)
		{
			prefixe += "_";
		}
		return File.createTempFile(prefixe, pSuffixe, repertoire);
	}

	/**
	 * Crée le répertoire et ses parents.
	 * 
	 * @throws FileError si le répertoire ne peut pas être créé
	 */
	public static void createDirectory(String pChemin) throws FileError
	{
		final File repertoire = getFile(pChemin);
		if (!repertoire.isDirectory() && !repertoire.mkdirs())
		{
			throw new FileError(repertoire.getPath());
		}
	}

	/**
	 * Supprime le fichier ou le répertoire (options : 1 avec son contenu, 8 sans erreur s'il n'existe pas).
	 * 
	 * @throws FileError si la suppression échoue
	 */
	public static void deleteFile(String pChemin, int pOptions) throws FileError
	{
		final File fichier = getFile(pChemin);
		if (!fichier.exists())
		{
			if ((pOptions & SUPPRESSION_SANS_ERREUR_ABSENT) == 0)
			{
				throw new FileError(2, fichier.getPath());
			}
			return;
		}
		if (!delete(fichier, (pOptions & SUPPRESSION_RECURSIVE) != 0))
		{
			throw new FileError(fichier.getPath());
		}
	}

	private static boolean delete(File pFichier, boolean pRecursif)
	{
		if (pRecursif && pFichier.isDirectory())
		{
			final File[] contenu = pFichier.listFiles();
			if (contenu != null)
			{
				for (File element : contenu)
				{
					delete(element, true);
				}
			}
		}
		return pFichier.delete();
	}

	/**
	 * Taille totale en octets des fichiers du répertoire.
	 * 
	 * @param pRecursif si true, les sous-répertoires sont comptés
	 * @param pAvecCaches si true, les fichiers cachés (nom commençant par '.') sont comptés
	 * @throws FileError si le répertoire n'existe pas
	 */
	public static long getDirectorySize(String pChemin, boolean pRecursif, boolean pAvecCaches) throws FileError
	{
		final File repertoire = getFile(pChemin);
		if (!repertoire.isDirectory())
		{
			throw new FileError(2, repertoire.getPath());
		}
		return getSize(repertoire, pRecursif, pAvecCaches);
	}

	private static long getSize(File pRepertoire, boolean pRecursif, boolean pAvecCaches)
	{
		long taille = 0;
		final File[] contenu = pRepertoire.listFiles();
		if (contenu != null)
		{
			for (File element : contenu)
			{
				if (!pAvecCaches && element.getName().startsWith("."))
				{
					continue;
				}
				if (element.isDirectory())
				{
					if (pRecursif)
					{
						taille += getSize(element, true, pAvecCaches);
					}
				}
				else
				{
					taille += element.length();
				}
			}
		}
		return taille;
	}
}
