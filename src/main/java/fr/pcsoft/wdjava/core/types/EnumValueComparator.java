/*
 * Orders enumeration values by ordinal, reading the owning iterator's ascending flag on every
 * comparison.
 */
package fr.pcsoft.wdjava.core.types;

import java.util.Comparator;

class EnumValueComparator implements Comparator<WDEnumeration.EnumValue> {
	final EnumValueIterator owner;

	EnumValueComparator(EnumValueIterator enumvalueiterator) {
		owner = enumvalueiterator;
	}

	@Override
	public int compare(WDEnumeration.EnumValue enumerationvalue, WDEnumeration.EnumValue enumerationvalue1) {
		// Ordinals 2 and 5 give -3 when ascending, 3 when descending.
		return owner.ascending ? enumerationvalue.ordinal - enumerationvalue1.ordinal : enumerationvalue1.ordinal - enumerationvalue.ordinal;
	}
}
