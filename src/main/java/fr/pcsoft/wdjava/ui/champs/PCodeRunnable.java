/*
 * Runnable that, when run, calls appelPCode(18) on the stored host. The BoutonClickListener is
 * kept alongside it, but run only uses the host.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.champs.bouton.BoutonClickListener;

class PCodeRunnable implements Runnable {
	final BoutonClickListener outer;
	final ChampHost button;

	@Override
	public void run() {
		button.appelPCode(18);
	}

	PCodeRunnable(BoutonClickListener bouton, ChampHost champBase) {
		super();
		outer = bouton;
		button = champBase;
	}
}
