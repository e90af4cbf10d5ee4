package fr.pcsoft.wdjava.file;

import android.os.Environment;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import java.io.File;

/**
 * Correspondance (mapping) d'un type de source de données et d'un nom ; donne aussi les répertoires de
 * l'application sur le stockage externe.
 */
public class RowGroup
{
	/** Répertoires du stockage externe de l'application, par type (0 : téléchargements). */
	private static final String[] TYPES_REPERTOIRE = { Environment.DIRECTORY_DOWNLOADS };

	private final int type;
	private final String name;

	/**
	 * @param pType type du mapping (32 : tous les types)
	 * @param pName nom concerné, null pour tous les noms
	 */
	public RowGroup(int pType, String pName)
	{
		type = pType;
		name = pName;
	}

	public final int getType()
	{
		return type;
	}

	public final String getName()
	{
		return name;
	}

	/**
	 * Répertoire de l'application sur le stockage externe pour le type indiqué (0 : téléchargements) ;
	 * le répertoire des fichiers internes si le stockage externe est indisponible.
	 */
	public static File getDirectory(int pType)
	{
		final android.content.Context context = ApplicationRuntime.getInstance().getContext();
		final File repertoire = context.getExternalFilesDir(pType >= 0 && pType < TYPES_REPERTOIRE.length ? TYPES_REPERTOIRE[pType] : null);
		return repertoire != null ? repertoire : context.getFilesDir();
	}
}
