package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Copie de fichiers.
 */
public class Descriptor
{
	/**
	 * Copie un fichier.
	 * 
	 * @param pSource chemin du fichier à copier
	 * @param pDestination chemin de la copie (un répertoire existant : la copie y garde le nom du fichier)
	 * @param pOptions options de copie (inutilisées)
	 * @param pEcraser si true, un fichier existant à la destination est remplacé, sinon une erreur est levée
	 * @param pGarderDate si true, la copie garde la date de dernière modification de la source
	 * @throws FileError si la source n'existe pas, si la destination existe (sans pEcraser) ou en cas d'erreur de copie
	 */
	public static void copy(String pSource, String pDestination, int pOptions, boolean pEcraser, boolean pGarderDate) throws FileError
	{
		final File source = FileUtils.getFile(pSource);
		if (!source.isFile())
		{
			throw new FileError(2, source.getPath());
		}
		File destination = FileUtils.getFile(pDestination);
		if (destination.isDirectory())
		{
			destination = new File(destination, source.getName());
		}
		if (destination.exists() && !pEcraser)
		{
			throw new FileError(destination.getPath());
		}
		final File parent = destination.getParentFile();
		if (parent != null && !parent.exists())
		{
			parent.mkdirs();
		}
		try
		{
			if (source.getCanonicalFile().equals(destination.getCanonicalFile()))
			{
				return;
			}
			StreamUtils.copyToFile(new FileInputStream(source), destination);
		}
		catch (IOException e)
		{
			throw new FileError(destination.getPath(), e.getMessage());
		}
		if (pGarderDate)
		{
			destination.setLastModified(source.lastModified());
		}
	}
}
