/*
 * ksoap serialization envelope that writes the outgoing body. When ksoap's type info for the body
 * carries a Marshal, that marshal writes it. Otherwise a SoapObject or any other KvmSerializable
 * body is written as an object body, and any other body type raises a RuntimeException that
 * includes the body. The client given at construction is only stored.
 */
package fr.pcsoft.wdjava.ws.soap;

import java.io.IOException;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

class WSSoapEnvelope extends SoapSerializationEnvelope {
	private final WSSoapClient client;

	WSSoapEnvelope(final WSSoapClient myClient, final int version) {
		super(version);
		client = myClient;
	}

	public void writeBody(final XmlSerializer writer) throws IOException {
		// Element 3 of ksoap's getInfo result is the Marshal registered for the body's type, or
		// null when there is none.
		Marshal marshal = (Marshal) getInfo(null, bodyOut)[3];
		try {
			if (marshal == null) {
				// SoapObject is tested first so that ksoap's SoapObject overload is used for it.
				if (bodyOut instanceof SoapObject) {
					writeObjectBody(writer, (SoapObject) bodyOut);
				} else if (bodyOut instanceof KvmSerializable) {
					writeObjectBody(writer, (KvmSerializable) bodyOut);
				} else {
					throw new RuntimeException(errorPrefix + bodyOut);
				}
			} else {
				marshal.writeInstance(writer, bodyOut);
			}
		} catch (IOException e) {
			throw e;
		}
	}

	private static final String errorPrefix = decodeString(toChars(""));

	/**
	 * Unlike the other files, the key starts at 1 and is replaced for every index not divisible by
	 * 5.
	 */
	private static String decodeString(char[] array) {
		int count = array.length;
		for (int i = 0; count > i; i++) {
			char c = array[i];
			int mod = i % 5;
			int key = 1;
			if (mod != 0) {
				switch (mod) {
					case 1:
						key = 14;
						break;
					case 2:
						key = 59;
						break;
					case 3:
						key = 53;
						break;
					default:
						key = 7;
				}
			}
			array[i] = (char) (c ^ key);
		}
		return new String(array).intern();
	}

	/**
	 * A one-char input gets an extra XOR with the last key before decoding.
	 */
	private static char[] toChars(String s) {
		char[] array = s.toCharArray();
		if (array.length == 1) {
			array[0] = (char) (array[0] ^ 7);
		}
		return array;
	}
}
