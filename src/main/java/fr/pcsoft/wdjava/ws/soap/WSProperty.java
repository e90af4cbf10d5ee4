/*
 * Contract shared by SOAP property values: naming, loading a received object, filling from a WD
 * value, state checks, copying, trimming and reset.
 */
package fr.pcsoft.wdjava.ws.soap;

import fr.pcsoft.wdjava.core.WDObjet;

public interface WSProperty {
	void setName(final String s);

	String getName();

	String getNamespace();

	boolean isModified();

	boolean loadFrom(final Object o);

	void fillFrom(final WDObjet element);

	boolean isCollection();

	boolean isSet();

	Class getType();

	Object getValue();

	WDObjet getWDValue();

	WSProperty copy();

	void trim();

	void reset();
}
