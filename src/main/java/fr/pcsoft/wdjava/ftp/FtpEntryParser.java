package fr.pcsoft.wdjava.ftp;

/**
 * Analyseur des lignes de listing (commande LIST) d'un serveur FTP.
 */
interface FtpEntryParser
{
	/**
	 * @param root répertoire parent de l'entrée ; si null, le nom est extrait de la ligne
	 * @param entry ligne de listing
	 * @return l'entrée décrite par la ligne, null si la ligne n'est pas une entrée
	 */
	FtpEntry parseEntry(String root, String entry);

	/**
	 * @return vrai si les noms des entrées sont des chemins absolus
	 */
	boolean usesAbsolutePaths();

	/**
	 * @return vrai si l'analyseur est sûr du format (il n'est alors pas remplacé selon la première ligne)
	 */
	default boolean isDefinitive()
	{
		return false;
	}

	void release();

	/**
	 * Libère l'analyseur à la fermeture de la connexion.
	 */
	default void clear()
	{
		release();
	}
}
