/*
 * Async operation whose work step does nothing; it only keeps a reference to the champ.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class NoOpTask extends AsyncOperation {
	final WDChampCarteV2 champCarte;

	@Override
	protected void work() {}

	NoOpTask(WDChampCarteV2 champCarte) {
		this.champCarte = champCarte;
	}
}
