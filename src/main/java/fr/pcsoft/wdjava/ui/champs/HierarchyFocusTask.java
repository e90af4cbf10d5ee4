/*
 * Runnable that does nothing once the host's champ is released. Otherwise it calls
 * onFocusChangedInHierarchy with true, registers the champ with FocusManager, then runs p-code
 * events 11 and 15 in that order.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.FocusTarget;
import fr.pcsoft.wdjava.ui.focus.FocusManager;

class HierarchyFocusTask implements Runnable {
	final HierarchyOwner owner;

	@Override
	public void run() {
		if(!owner.champ.isReleased()) {
			owner.champ.onFocusChangedInHierarchy(owner.champ, true);
			FocusManager.getInstance().registerFocus((FocusTarget) owner.champ);
			owner.champ.appelPCode(11);
			owner.champ.appelPCode(15);
		}
	}

	HierarchyFocusTask(final HierarchyOwner base) {
		owner = base;
	}
}
