/*
 * SAX exception carrying a message, so node setters can report bad SVG input from inside a SAX
 * parse.
 */
package fr.pcsoft.wdjava.ui.drawing;

import org.xml.sax.SAXException;

@SuppressWarnings("serial")
public final class SvgException extends SAXException
{

	public SvgException(final String string)
	{
		super(string);
	}

}
