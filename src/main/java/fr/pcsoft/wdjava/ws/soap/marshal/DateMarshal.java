/*
 * Maps three XML Schema type names to three value classes for ksoap2. Reading parses the element
 * text as an ISO date-time, and writing sends the object's toString as element text.
 */
package fr.pcsoft.wdjava.ws.soap.marshal;

import fr.pcsoft.wdjava.ws.soap.DateTimeValue;
import fr.pcsoft.wdjava.ws.soap.DateValue;
import fr.pcsoft.wdjava.ws.soap.HtmlCallback;

import java.io.IOException;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DateMarshal implements Marshal
{
	private static final String[] TYPE_NAMES = {decode(toChars("")),decode(toChars("")),decode(toChars(""))};

	@Override
	public Object readInstance(XmlPullParser p,String nspc,String name,PropertyInfo ps) throws IOException,XmlPullParserException
	{
		// Every mapped type is parsed with the DATE_TIME format. The Date that IsoDate produces is
		// returned, not an instance of the mapped class.
		return IsoDate.stringToDate(p.nextText(),IsoDate.DATE_TIME);
	}

	@Override
	public void register(SoapSerializationEnvelope c)
	{
		c.addMapping(c.xsd,TYPE_NAMES[1],DateValue.class,this);
		c.addMapping(c.xsd,TYPE_NAMES[2],DateTimeValue.class,this);
		// The mappings do not follow the array order: element 0 goes to the third mapping.
		c.addMapping(c.xsd,TYPE_NAMES[0],HtmlCallback.class,this);
	}

	@Override
	public void writeInstance(XmlSerializer writer,Object obj) throws IOException
	{
		// No formatting is done here, so each mapped class's toString must already yield the text
		// expected on the wire.
		writer.text(obj.toString());
	}

	private static String decode(char[] p){int l=p.length;for(int i=0;l>i;i++)p[i]=(char)(p[i]^"j\t^p&".charAt(i%5));return new String(p).intern();}
	private static char[] toChars(String p){char[] r= p.toCharArray();if (r.length==1) {r[0]^=38;}return r;}

}
