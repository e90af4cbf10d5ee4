/*
 * FileFilter that accepts a File only when isDirectory() returns true.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean accept( File file) {
		return file.isDirectory(); 
	}
}
