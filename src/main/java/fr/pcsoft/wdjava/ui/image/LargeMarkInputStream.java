package fr.pcsoft.wdjava.ui.image;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Flux de lecture d'images qui permet des marquages plus importants.
 *
 */
final class LargeMarkInputStream extends BufferedInputStream {

	@Override
	public synchronized void mark(int readlimit) {
		// marquage d'au moins 128 Ko
		super.mark(Math.max(readlimit, 131072));
	}

	LargeMarkInputStream(InputStream in) {
		super(in);
	}
}
