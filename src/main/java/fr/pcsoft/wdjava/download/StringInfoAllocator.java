/*
 * Factory behind StringInfo.CREATOR; each create() call returns a new, empty StringInfo.
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class StringInfoAllocator implements ObjetFactory<StringInfo> {

	StringInfoAllocator() {
		super();
	}

	@Override
	public StringInfo create() {
		return new StringInfo();
	}

}
