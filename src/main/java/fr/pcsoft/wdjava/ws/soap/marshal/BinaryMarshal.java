/*
 * Converts byte arrays to and from Base64 text in SOAP messages through ksoap2. register binds two
 * XML Schema type names to the byte[] class with this marshal, readInstance turns an element's
 * text into bytes, and writeInstance turns bytes back into element text.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BinaryMarshal implements Marshal
{
	private static final String[] TYPE_NAMES = {decode(toChars("")),decode(toChars(""))};
	/**
	 * The Class object of byte[], used as the Java side of both mappings.
	 */
	public static Class BYTE_ARRAY_TYPE = (new byte[0]).getClass();

	@Override
	public void register(SoapSerializationEnvelope c)
	{
		c.addMapping(c.xsd,TYPE_NAMES[0],BYTE_ARRAY_TYPE,this);
		c.addMapping(c.xsd,TYPE_NAMES[1],BYTE_ARRAY_TYPE,this);
	}

	@Override
	public Object readInstance(XmlPullParser p,String namespace,String name,PropertyInfo ps) throws IOException,XmlPullParserException
	{
		// nextText needs the parser on a start tag and returns the element's text. That text is
		// turned into bytes with the default encoding before it is Base64-decoded.
		return StringUtils.decodeBase64(ValueConverter.encodeDefault(p.nextText()));
	}

	@Override
	public void writeInstance(XmlSerializer writer,Object obj) throws IOException
	{
		// The cast requires obj to be a byte[]. The Base64 bytes are turned back into a string
		// with the default encoding before being written as text.
		writer.text(ValueConverter.bytesToStringDefault(StringUtils.encodeBase64((byte[]) obj)));
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"4\u0014-a\"".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=34;}return r;}

}
