package fr.pcsoft.wdjava.file;

import java.util.Locale;

import android.webkit.MimeTypeMap;

/**
 * Types MIME des fichiers, d'après leur extension.
 */
public class FileMimeUtils
{
	/** Type des contenus binaires de type inconnu. */
	public static final String TYPE_DEFAUT = "application/octet-stream";

	/**
	 * @param extension extension (avec ou sans point, « *.txt » accepté)
	 * @return le type MIME de l'extension, chaîne vide s'il est inconnu
	 */
	public static String getMimeType(String extension)
	{
		if (extension == null)
		{
			return "";
		}
		String ext = extension.trim();
		int point = ext.lastIndexOf('.');
		if (point >= 0)
		{
			ext = ext.substring(point + 1);
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
		return type != null ? type : "";
	}

	/**
	 * @param chemin chemin ou nom du fichier
	 * @return le type MIME du fichier d'après son extension, {@link #TYPE_DEFAUT} s'il est inconnu
	 */
	public static String getMimeTypeFromPath(String chemin)
	{
		String nom = chemin != null ? chemin.substring(Math.max(chemin.lastIndexOf('/'), chemin.lastIndexOf('\\')) + 1) : "";
		String type = nom.lastIndexOf('.') > 0 ? getMimeType(nom) : "";
		return type.length() > 0 ? type : TYPE_DEFAUT;
	}
}
