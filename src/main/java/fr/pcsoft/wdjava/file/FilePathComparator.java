/*
 * Orders File objects by path string, ignoring case; a non-File argument makes the cast throw
 * ClassCastException.
 */
package fr.pcsoft.wdjava.file;

import java.io.File;
import java.util.Comparator;

final class FilePathComparator implements Comparator {
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public int compare( Object o1, Object o2 ) {
		return ((File)o1).getPath().compareToIgnoreCase(((File)o2).getPath());
	}
}
