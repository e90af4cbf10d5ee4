/*
 * Answers questions about the device's external storages by index, using the app-specific
 * directories from Context.getExternalFilesDirs: their count, app or root path, cache path, byte
 * counts, mount state and removability. Every call queries the platform again, so indices follow
 * the current list, and a null entry marks a storage that is not usable. For an out-of-range or
 * null index, the lookups raise FileError with the one-based index and the list length. getState
 * returns ETAT_INDISPONIBLE instead.
 */
package fr.pcsoft.wdjava.file;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import java.io.File;

/**
 * Stockages externes de l'appareil (sys*StockageExterne) : ceux où l'application a un répertoire,
 * dans l'ordre d'Android (0 : stockage principal).
 */
public final class ExternalStorage
{
	// Type de répertoire : celui de l'application ou la racine du stockage
	public static final int REPERTOIRE_APPLICATION = 1;
	public static final int REPERTOIRE_RACINE = 2;

	// Type de mémoire : totale, libre, disponible pour l'application
	public static final int MEMOIRE_TOTALE = 1;
	public static final int MEMOIRE_LIBRE = 2;
	public static final int MEMOIRE_DISPONIBLE = 3;

	// État d'un stockage
	public static final int ETAT_INDISPONIBLE = 0;
	public static final int ETAT_DISPONIBLE = 1;
	public static final int ETAT_LECTURE_SEULE = 2;

	private ExternalStorage()
	{
	}

	private static Context getContext()
	{
		return ApplicationRuntime.getInstance().getContext();
	}

	private static File[] getRepertoiresApplication()
	{
		File[] repertoires = getContext().getExternalFilesDirs(null);
		// A null array is treated as no storage, so callers can index and loop without a null
		// check.
		return repertoires != null ? repertoires : new File[0];
	}

	/**
	 * Répertoire de l'application sur le stockage d'indice donné ; erreur si le stockage n'existe pas.
	 */
	private static File getRepertoireApplication(int indice) throws FileError
	{
		File[] repertoires = getRepertoiresApplication();
		if (indice < 0 || indice >= repertoires.length || repertoires[indice] == null)
		{
			// The index is reported one-based: asking for index 2 when two directories exist gives
			// the values 3 and 2.
			throw new FileError(String.valueOf(indice + 1), String.valueOf(repertoires.length));
		}
		return repertoires[indice];
	}

	/**
	 * Racine du stockage : le répertoire de l'application sans sa partie Android/data/...
	 */
	private static File getRacine(File repertoireApplication)
	{
		String chemin = repertoireApplication.getPath();
		// Cuts at the first separator-Android-separator marker; for example,
		// /storage/emulated/0/Android/data/x/files gives /storage/emulated/0. If the marker is
		// missing or at position 0, the app directory is returned unchanged.
		int pos = chemin.indexOf(File.separator + "Android" + File.separator);
		return pos > 0 ? new File(chemin.substring(0, pos)) : repertoireApplication;
	}

	public static int getCount()
	{
		int nombre = 0;
		// Counts only non-null entries, so the result can be lower than the array length, while
		// the other methods index the raw array, null slots included.
		for (File repertoire : getRepertoiresApplication())
		{
			if (repertoire != null)
			{
				nombre++;
			}
		}
		return nombre;
	}

	public static String getDirectory(int indice, int type) throws FileError
	{
		File repertoire = getRepertoireApplication(indice);
		// Any type other than REPERTOIRE_RACINE yields the application directory itself.
		return (type == REPERTOIRE_RACINE ? getRacine(repertoire) : repertoire).getPath();
	}

	public static String getCacheDirectory(int indice) throws FileError
	{
		File[] caches = getContext().getExternalCacheDirs();
		// Same bounds rule as getRepertoireApplication, but applied to the cache directory list; a
		// null list is reported with length 0.
		if (caches == null || indice < 0 || indice >= caches.length || caches[indice] == null)
		{
			throw new FileError(String.valueOf(indice + 1), String.valueOf(caches != null ? caches.length : 0));
		}
		return caches[indice].getPath();
	}

	public static long getMemory(int indice, int type) throws FileError
	{
		// The figures describe the filesystem that holds the app directory. Any type other than
		// MEMOIRE_TOTALE or MEMOIRE_LIBRE falls back to the bytes available to the app.
		StatFs stats = new StatFs(getRepertoireApplication(indice).getPath());
		switch (type)
		{
			case MEMOIRE_TOTALE:
				return stats.getTotalBytes();
			case MEMOIRE_LIBRE:
				return stats.getFreeBytes();
			default:
				return stats.getAvailableBytes();
		}
	}

	public static int getState(int indice)
	{
		File[] repertoires = getRepertoiresApplication();
		if (indice < 0 || indice >= repertoires.length || repertoires[indice] == null)
		{
			return ETAT_INDISPONIBLE;
		}
		// Any state other than mounted or mounted read-only, such as removed or unmountable, maps
		// to unavailable.
		String etat = Environment.getExternalStorageState(repertoires[indice]);
		if (Environment.MEDIA_MOUNTED.equals(etat))
		{
			return ETAT_DISPONIBLE;
		}
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(etat))
		{
			return ETAT_LECTURE_SEULE;
		}
		return ETAT_INDISPONIBLE;
	}

	public static boolean isRemovable(int indice) throws FileError
	{
		// An unusable index raises FileError before the platform is queried.
		return Environment.isExternalStorageRemovable(getRepertoireApplication(indice));
	}
}
