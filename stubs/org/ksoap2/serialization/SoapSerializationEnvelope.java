/*
 * STAND-IN for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2,
 * not served by any registry): only the members the project calls, enough to write a request body.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

/**
 * SOAP envelope that serializes objects: the types registered with a {@link Marshal} are written by it,
 * the structures ({@link SoapObject}, {@link KvmSerializable}) property by property.
 */
public class SoapSerializationEnvelope
{
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	/** Namespace of the XML schema types. */
	public final String xsd = "http://www.w3.org/2001/XMLSchema";
	public final String xsi = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	/** class -> {namespace, name, class, marshal} */
	private final Map<Class, Object[]> classes = new HashMap<Class, Object[]>();

	public SoapSerializationEnvelope(int version)
	{
		this.version = version;
	}

	public void addMapping(String namespace, String name, Class clazz, Marshal marshal)
	{
		classes.put(clazz, new Object[] {namespace, name, clazz, marshal});
	}

	/**
	 * @return {namespace, name, type, marshal} of the type (or of the class of the instance); unknown: all null
	 * but the type
	 */
	public Object[] getInfo(Object type, Object instance)
	{
		Object t = type != null ? type : instance != null ? instance.getClass() : null;
		Object[] info = t instanceof Class ? classes.get(t) : null;
		return info != null ? info : new Object[] {null, null, t, null};
	}

	public void writeBody(XmlSerializer writer) throws IOException
	{
		if (bodyOut instanceof SoapObject)
		{
			writeObjectBody(writer, (SoapObject) bodyOut);
		}
		else if (bodyOut instanceof KvmSerializable)
		{
			writeObjectBody(writer, (KvmSerializable) bodyOut);
		}
	}

	public void writeObjectBody(XmlSerializer writer, SoapObject object) throws IOException
	{
		writer.startTag(object.getNamespace(), object.getName());
		writeObjectBody(writer, (KvmSerializable) object);
		writer.endTag(object.getNamespace(), object.getName());
	}

	public void writeObjectBody(XmlSerializer writer, KvmSerializable object) throws IOException
	{
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < object.getPropertyCount(); i++)
		{
			info.clear();
			object.getPropertyInfo(i, new Hashtable(), info);
			Object value = object.getProperty(i);
			String ns = info.namespace != null ? info.namespace : "";
			writer.startTag(ns, info.name);
			writeElement(writer, value, info);
			writer.endTag(ns, info.name);
		}
	}

	protected void writeElement(XmlSerializer writer, Object value, PropertyInfo type) throws IOException
	{
		if (value == null)
		{
			writer.attribute(xsi, "nil", "true");
			return;
		}
		Marshal marshal = (Marshal) getInfo(null, value)[3];
		if (marshal != null)
		{
			marshal.writeInstance(writer, value);
		}
		else if (value instanceof SoapObject)
		{
			writeObjectBody(writer, (KvmSerializable) value);
		}
		else if (value instanceof KvmSerializable)
		{
			writeObjectBody(writer, (KvmSerializable) value);
		}
		else
		{
			writer.text(value.toString());
		}
	}
}
