/*
 * Visitor that pushes one layout index to every visited UIElement through setAgencement. Both
 * accept methods return true, and Champ nodes themselves are left unchanged.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIElement;

class AgencementSetter implements ChampVisitor {
	final ChampHost host;
	final int nIndexAgencement;

	@Override
	public boolean acceptElement(UIElement observable) {
		observable.setAgencement(nIndexAgencement);
		return true;
	}

	@Override
	public boolean acceptChamp(Champ zoneGraphique) {
		return true;
	}

	AgencementSetter(ChampHost host, int nIndexAgencement) {
		this.host = host;
		this.nIndexAgencement = nIndexAgencement;
	}
}
