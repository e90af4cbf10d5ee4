/*
 * Factory whose create returns a new default WDUUID on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDUUIDCreator implements ObjetFactory<WDUUID> {
	@Override
	public WDUUID create() {
		return new WDUUID();
	}
}
