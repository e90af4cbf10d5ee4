/*
 * STAND-IN for org.ksoap2clone.serialization.KvmSerializable (the SOAP serialization library of the
 * runtime, a ksoap2 derivative that no registry serves): only the members the project calls.
 */
package org.ksoap2clone.serialization;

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
