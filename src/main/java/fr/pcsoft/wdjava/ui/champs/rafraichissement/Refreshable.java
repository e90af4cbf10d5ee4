/*
 * Control that can recompute its display through a parameterless refresh.
 */
package fr.pcsoft.wdjava.ui.champs.rafraichissement;

import fr.pcsoft.wdjava.ui.champs.Champ;

public interface Refreshable extends Champ {

	void refresh();

}
