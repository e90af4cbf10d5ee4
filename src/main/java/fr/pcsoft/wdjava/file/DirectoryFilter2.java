package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FileFilter;

/**
 * Filtre acceptant uniquement les répertoires (et non les fichiers).
 * 
 * @see java.io.FileFilter
 */
final class DirectoryFilter2
	implements FileFilter
{

	/**
	 * Construit un filtre ne retenant que les répertoires.
	 */
	DirectoryFilter2()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept(File f)
	{
		return f.isDirectory();
	}
}
