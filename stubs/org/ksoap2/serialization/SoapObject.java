/*
 * STAND-IN for org.ksoap2.serialization.SoapObject (ksoap2, not served by
 * any registry): only the members the project calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Generic SOAP structure: element name, namespace and named properties in their order.
 */
public class SoapObject implements KvmSerializable
{
	protected final String namespace;
	protected final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		info.type = value == null ? PropertyInfo.OBJECT_CLASS : value.getClass();
		properties.add(info);
		return this;
	}

	@Override
	public Object getProperty(int index)
	{
		return properties.get(index).value;
	}

	@Override
	public int getPropertyCount()
	{
		return properties.size();
	}

	@Override
	public void setProperty(int index, Object value)
	{
		properties.get(index).value = value;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable table, PropertyInfo info)
	{
		// The stored property's elementType is not copied, so info.elementType keeps what the
		// caller passed in, unlike ksoap2, which copies it along with the other fields.
		PropertyInfo p = properties.get(index);
		info.name = p.name;
		info.namespace = p.namespace;
		info.type = p.type;
		info.flags = p.flags;
		info.value = p.value;
	}
}
