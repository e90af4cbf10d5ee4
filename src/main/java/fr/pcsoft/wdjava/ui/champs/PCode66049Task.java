/*
 * Runnable that calls appelPCode(66049) on the ChampHost it was built with.
 */
package fr.pcsoft.wdjava.ui.champs;

class PCode66049Task implements Runnable {
	final ChampHost host;

	PCode66049Task(final ChampHost base) {
		host = base;
	}

	@Override
	public void run() {
		host.appelPCode(66049);
	}
}
