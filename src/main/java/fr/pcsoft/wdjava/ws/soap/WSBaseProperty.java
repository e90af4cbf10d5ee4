/*
 * Common base for SOAP properties that holds the property name. copy relies on Object.clone, so a
 * subclass must implement Cloneable, or copy logs the CloneNotSupportedException and returns null.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

public abstract class WSBaseProperty implements WSProperty {
	private static final String errorPrefix = decodeString(toChars(""));
	protected String name = "";

	@Override
	public WSProperty copy() {
		try {
			return (WSProperty) clone();
		} catch (CloneNotSupportedException exc) {
			AssertChecks.logError(errorPrefix, exc);
			return null;
		}
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setName(final String nomPropri) {
		name = nomPropri;
	}

	@Override
	public void reset() {
		name = null;
	}

	/**
	 * Each char is XORed in place with a key picked by its index modulo 5, and the result is
	 * interned.
	 */
	private static String decodeString(char[] array) {
		int count = array.length;
		for (int i = 0; count > i; i++) {
			char c = array[i];
			int mod = i % 5;
			int key;
			switch (mod) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 115;
			}
			array[i] = (char) (c ^ key);
		}
		return new String(array).intern();
	}

	private static char[] toChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] = (char) (array[0] ^ 115);
		}
		return array;
	}
}
