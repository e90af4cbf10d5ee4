/*
 * Runnable that calls appelPCode(66048) on the ChampHost it was built with.
 */
package fr.pcsoft.wdjava.ui.champs;

class PCode66048Task implements Runnable {
	final ChampHost host;

	PCode66048Task(final ChampHost base) {
		host = base;
	}

	@Override
	public void run() {
		host.appelPCode(66048);
	}
}
