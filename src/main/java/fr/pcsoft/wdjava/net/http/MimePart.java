package fr.pcsoft.wdjava.net.http;

interface MimePart {

  String getContentType();

  String getMediaType();

  String getSubType();

  long getLength();

  /**
   * Returns the full MIME type, e.g. "image/gif".
   */
  String getHeaderValue();

  /**
   * Returns the name of the charset, or null if none.
   */
  String getCharset();

}
