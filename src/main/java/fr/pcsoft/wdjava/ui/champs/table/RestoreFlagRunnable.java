/*
 * Runs table PCode 243 and then ends table editing while Pauser.enabled is false, and puts the
 * flag's earlier value back even if either call throws.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import fr.pcsoft.wdjava.ui.utils.Pauser;

class RestoreFlagRunnable implements Runnable {
	final TableActionCell owner;

	@Override
	public void run() {
		final boolean b=Pauser.enabled;
		try {
			Pauser.enabled=false;
			owner.table.appelPCode(243);
			owner.table.editManager.endEdit();
		} finally {
			Pauser.enabled=b;
		}
	}

	RestoreFlagRunnable(TableActionCell owner) {
		this.owner=owner;
	}
}
