/*
 * Interface for setting a boolean flag by index over a counted set.
 */
package fr.pcsoft.wdjava.ui.champs;

public interface IndexedFlags {
	void setFlag(int index, boolean state);

	int getCount();
}
