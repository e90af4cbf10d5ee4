/*
 * Runnable that runs p-code event 18 on the target of the layout manager's scroll container.
 */
package fr.pcsoft.wdjava.ui.champs;

class PCode18Task implements Runnable {
	final ZRLayoutManager layoutManager;

	PCode18Task(final ZRLayoutManager base) {
		layoutManager = base;
	}

	@Override
	public void run() {
		layoutManager.scrollContainer.target.appelPCode(18);
	}
}
