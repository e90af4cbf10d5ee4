package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;

/**
 * InputStream thread-safe qui permet de lire un contenu (sous forme de tableau de bytes) dont l'index de lecture
 * se manipule comme un pointeur sur fichier.
 * <ul>
 * <li>La méthode skip est capable de traiter les valeurs positives/négatives du deplacement.
 * <li>La méthode seek permet de positionner directement l'index de lecture.
 * </ul>
 * 
 */
public final class SeekableInputStream extends ByteArrayInputStream {

	/**
	 * Constructeur.
	 * 
	 * @param pContent le contenu de ce input stream.
	 */
	public SeekableInputStream(final byte pContent[]) {
		super(pContent);
	}

	/**
	 * La méthode skip a été mise à jour et est capable de traiter les valeurs positives/négatives du déplacement.
	 * 
	 */
	@Override
	public synchronized long skip(final long pBytesToSkip) {
		long newpos = pos + pBytesToSkip;
        if (newpos > count) {
            newpos = count;
        } else if (newpos < 0) {
            newpos = 0;
        }
        final long k = newpos - pos;
        pos = (int) newpos;
        return k;
	}
	
	/**
	 * Définit la position du prochain byte à lire dans ce stream.
	 * @param pPosition la position.
	 */
	public synchronized void seek(long pPosition) {
        if (pPosition > count) {
            pPosition = count;
        } else if (pPosition < 0) {
            pPosition = 0;
        }
        pos = (int) pPosition;
	}
}
