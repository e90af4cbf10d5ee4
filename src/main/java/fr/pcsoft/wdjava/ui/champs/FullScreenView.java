/*
 * Declares a core element whose integer state can be set and read.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.element.CoreElement;

public interface FullScreenView extends CoreElement {

	public void setState(int _iState);	

	public int getState();
}
