/*
 * Multipart body part made from a string, which the constructor encodes once and keeps only as
 * bytes. The two shorter constructors pass labels[0] as the content type. A null charset falls
 * back to the one named by labels[2]. The length is the encoded byte count, and writeTo copies
 * those bytes unchanged.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class StringPart extends MediaType
{

  /**
   * Resolved at class load: 0 is the default content type, 1 the null-stream message, 2 the
   * default charset name, 3 the null-string message, 4 what getContentType returns.
   */
  private final static String[] labels=new String[]{decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars(""))};
  
  
  
  private final Charset charset;
  private final byte[] bytes;

  public StringPart(String pString) throws UnsupportedEncodingException {
    this(pString,labels[0],  null);
  }

  public StringPart(String pString, Charset pCharset) throws UnsupportedEncodingException {
    this(pString,labels[0],  pCharset);
  }

  public StringPart(String pString,  String pContentType, Charset pCharset) throws UnsupportedEncodingException {
    // MediaType rejects a null content type before the string itself is checked.
    super(pContentType);
    if (pString == null) {
      throw new IllegalArgumentException(labels[3]);
    }
    Charset charset = pCharset;
    if (charset == null) {
      charset = Charset.forName(labels[2]);
    }
    // Encoding fixes the length: with UTF-8, "é" becomes 2 bytes, so getLength returns 2;
    // characters the charset cannot map are replaced by getBytes.
    bytes = pString.getBytes(charset.name());
    this.charset = charset;
  }

  @Override()
  public String getContentType() {
    return labels[4];
  }

  @Override()
  public String getCharset() {
    return charset.name();
  }

  @Override()
  public String getMimeType() {
    return null;
  }

  @Override()
  public long getLength() {
    return bytes.length;
  }

  @Override()
  public void writeTo(OutputStream out) throws IOException {
    if (out == null) {
      throw new IllegalArgumentException(labels[1]);
    }
    // Copies in 4096-byte chunks, so 5000 bytes go out as 4096 and then 904.
    InputStream in = new ByteArrayInputStream(bytes);
    byte[] tmp = new byte[4096];
    int l;
    while ((l = in.read(tmp)) != -1) {
      try {
        out.write(tmp, 0, l);
      } catch (IOException exc) {
        throw exc;
      }
    }
    out.flush();
  }

  /**
   * XORs each character in place with a key picked by position modulo 5, then interns the result.
   */
  private static String decrypt(char[] pDatas) {
    for (int i = 0, longueur = pDatas.length; longueur > i; ++i) {
      final char c = pDatas[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x2b;
          break;
        case 1:
          mask = 0x70;
          break;
        case 2:
          mask = 0x0e;
          break;
        case 3:
          mask = 0x7b;
          break;
        default:
          mask = 0x4e;
          break;
      }
      pDatas[i] = (char) (c ^ mask);
    }
    return new String(pDatas).intern();
  }
  private static char[] toChars(String pString) {
    char[] values = pString.toCharArray();
    // A single character is first XORed with the position-4 key.
    if (values.length == 1) {
      values[0] ^= 0x4e;
    }
    return values;
  }
  

}
