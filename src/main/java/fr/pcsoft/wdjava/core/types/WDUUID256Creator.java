/*
 * Factory whose create returns a new default WDUUID256 on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDUUID256Creator implements ObjetFactory<WDUUID256> {
	@Override
	public WDUUID256 create() {
		return new WDUUID256();
	}
}
