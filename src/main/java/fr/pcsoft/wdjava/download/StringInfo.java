/*
 * Key-value element whose key is a String. It can be built empty, as CREATOR does, or with a key
 * and a value imposed, and it reports the fixed native type id 2108.
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.poo.WDElementCle;

/**
 * Élément clé à clé de type <code>String</code>
 */
class StringInfo extends WDElementCle<String> {

	/**
	 * Shared factory whose create() returns a new empty StringInfo through StringInfoAllocator.
	 */
	public static final ObjetFactory<StringInfo> CREATOR = new StringInfoAllocator();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		super.release();
	}

	public StringInfo() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getNativeTypeId() {
		return 2108;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return "";
	}

	public StringInfo(String cleAImposer, WDObjet valeurAImposer) {
		super(cleAImposer, valeurAImposer);
	}

}
