/*
 * Runnable that repositions the group's options with a null argument, and does nothing once the
 * owner reports it is released.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

class PositionRunnable implements Runnable {
	final WDGroupeOptionsBase owner;

	PositionRunnable(WDGroupeOptionsBase groupeOptions) {
		owner = groupeOptions;
	}

	public void run() {
		if (!owner.isReleased()) {
			owner.positionnerOptions(null);
		}
	}
}
