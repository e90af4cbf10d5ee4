/*
 * STAND-IN for org.ksoap2.serialization.KvmSerializable (ksoap2, the SOAP serialization
 * library, which no registry serves): only the members the project calls.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * Object serialized as a SOAP structure: indexed properties described by a {@link PropertyInfo}.
 */
public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
