/*
 * SAX exception for SVG parsing failures, with no message or cause.
 */
package fr.pcsoft.wdjava.ui.drawing;

import org.xml.sax.SAXException;

public final class SvgParseException
  extends SAXException {
  public SvgParseException() {
  }
}
