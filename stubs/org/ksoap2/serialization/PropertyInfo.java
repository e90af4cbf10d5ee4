/*
 * STAND-IN for org.ksoap2.serialization.PropertyInfo (ksoap2, not served
 * by any registry): only the members the project uses.
 */
package org.ksoap2.serialization;

/**
 * Description of a property of a SOAP structure: name, namespace, type (a Class, or a type constant) and flags.
 */
public class PropertyInfo
{
	/** Type of the properties whose type is any object. */
	public static final Class OBJECT_CLASS = Object.class;
	public static final Class STRING_CLASS = String.class;

	public String name;
	public String namespace;
	public Object type = OBJECT_CLASS;
	public int flags;
	public Object value;
	public PropertyInfo elementType;

	public PropertyInfo()
	{
	}

	public String getName()
	{
		return name;
	}

	public void clear()
	{
		name = null;
		namespace = null;
		type = OBJECT_CLASS;
		flags = 0;
		value = null;
		elementType = null;
	}

	@Override
	public String toString()
	{
		return name + " : " + value;
	}
}
