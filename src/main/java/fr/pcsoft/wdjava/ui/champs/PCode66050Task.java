/*
 * Runnable that calls appelPCode(66050) on the ChampHost it was built with.
 */
package fr.pcsoft.wdjava.ui.champs;

class PCode66050Task implements Runnable {
	final ChampHost host;

	PCode66050Task(final ChampHost base) {
		host = base;
	}

	@Override
	public void run() {
		host.appelPCode(66050);
	}
}
