package fr.pcsoft.wdjava.net.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface représentant une partie d'un corps de message multipart
 * 
 */
interface ContentBody extends MimePart {

	/**
	 * Valeur facultative ajoutée aux en-têtes de la partie.
	 * 
	 * @return la valeur, ou null
	 */
	String getMimeType();

	/**
	 * Écrit le corps du message vers un flux arbitraire
	 * 
	 * @param outStream - le flux de sortie pour écrire les données du corps
	 * @throws IOException      si une erreur E/S survient
	 */
	void writeTo( final OutputStream outStream) throws IOException;
}
