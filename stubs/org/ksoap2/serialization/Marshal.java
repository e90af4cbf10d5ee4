/*
 * STAND-IN for org.ksoap2.serialization.Marshal (ksoap2, not served by any
 * registry): only the members the project calls.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes the values of one or more XML schema types.
 */
public interface Marshal
{
	Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException;

	void writeInstance(XmlSerializer writer, Object instance) throws IOException;

	/** Registers the types read and written by this marshal in the envelope. */
	void register(SoapSerializationEnvelope envelope);
}
