/*
 * Tag change callbacks; onTagAdded returns false when display is vetoed.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

public interface TagListener {

	void onTagUpdated(Tag2 tag);

	boolean onTagAdded(Tag2 tag, int rowIndex);

	void onTagDeleted(Tag2 tag);

}
