/*
 * Runnable that, when run, passes the boolean captured at construction to
 * owner.setParentDoNotScrollOnFocusGained, reapplying that setting later.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

class ScrollRestoreRunnable implements Runnable {
	
	private final Descriptor owner;
	private final boolean previousValue;

	ScrollRestoreRunnable(Descriptor descriptor, boolean bOldValue) {
		owner = descriptor;
		previousValue = bOldValue;
	}

	@Override
	public void run() {
		owner.setParentDoNotScrollOnFocusGained(previousValue);
	}
}
