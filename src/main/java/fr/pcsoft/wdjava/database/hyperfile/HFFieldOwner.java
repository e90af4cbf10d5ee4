package fr.pcsoft.wdjava.database.hyperfile;

import java.util.Iterator;

/**
 * Source de données qui a des rubriques : fichier de données ou requête.
 */
public interface HFFieldOwner
{
	/**
	 * Rubrique de ce nom, null si la source n'en a pas.
	 */
	HFField getField(String nom);

	/**
	 * Parcours des rubriques de la source.
	 */
	Iterator<? extends RecordInfo> recordIterator();
}
