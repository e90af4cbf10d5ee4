/*
 * Maps one XML Schema type name to the ZoneRecyclerView class for ksoap2. Element text is read as
 * a plain String, and any object is written through its toString.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.ZoneRecyclerView;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StringMarshal implements Marshal
{
	private static final String TYPE_NAME = decode(toChars(""));

	@Override
	public void register(SoapSerializationEnvelope c)
	{
		c.addMapping(c.xsd,TYPE_NAME,ZoneRecyclerView.class,this);
	}

	@Override
	public void writeInstance(XmlSerializer writer,Object obj) throws IOException
	{
		writer.text(obj.toString());
	}

	@Override
	public Object readInstance(XmlPullParser p,String namespace,String name,PropertyInfo ps) throws IOException,XmlPullParserException
	{
		// Returns the raw String rather than a ZoneRecyclerView, so callers receive text for this
		// type.
		return p.nextText();
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"1kQ=B".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=66;}return r;}

}
