/*
 * Runnable that calls appelPCode(66050) on the ChampHost given to its constructor.
 */
package fr.pcsoft.wdjava.ui.champs;

class PCode66050Runnable implements Runnable {
	final ChampHost host;

	PCode66050Runnable(final ChampHost base) {
		host = base;
	}

	@Override
	public void run() {
		host.appelPCode(66050);
	}
}
