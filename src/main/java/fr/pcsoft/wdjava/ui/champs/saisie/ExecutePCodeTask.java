/*
 * Runnable that, when run, calls p-code 166 on the owner of its ItemClickListener.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

class ExecutePCodeTask implements Runnable {
	ExecutePCodeTask(ItemClickListener callback) {
		listener = callback;
	}

	@Override
	public void run() {
        listener.owner.appelPCode(166);
	}

	final ItemClickListener listener;
}
