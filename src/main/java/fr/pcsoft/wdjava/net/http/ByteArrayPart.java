/*
 * Multipart body part that holds a byte array in memory and writes it out unchanged. The MediaType
 * base parses the MIME type given to the constructor. The part's content type, default MIME type
 * and error message come from the labels table, built once when the class loads. The reported
 * length is the array length, so it is known before anything is written.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArrayPart extends MediaType {

  /**
   * Each entry goes through toChars and then decrypt at class load: index 0 is the null-content
   * message, 1 the default MIME type, 2 what getContentType returns.
   */
  private final static String[] labels=new String[]{decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars(""))};
  
  
  
  private final byte[] content;
  private final String name;
  
  final MultipartData owner;


  public ByteArrayPart(final MultipartData owner,final byte[] content,final String name) {
    // Uses labels[1] as the MIME type and keeps name as the part's name.
    this(owner, content,labels[1], name);
  }

  public ByteArrayPart(final MultipartData owner,final byte[] content,final String mimeType, final String fileName) {
    super(mimeType);
    if (content == null) {
      throw new IllegalArgumentException(labels[0]);
    }
    this.owner = owner;
    // The array is kept by reference, not copied, so later changes by the caller show up in what
    // writeTo sends.
    this.content = content;
    this.name = fileName;
  }

  @Override()
  public String getContentType() {
    return labels[2];
  }


  @Override()
  public String getMimeType() {
    // Returns the name given to the constructor, which may be null.
    return name;
  }


  @Override()
  public long getLength() {
    return content.length;
  }

  @Override()
  public void writeTo(OutputStream out) throws IOException {
    out.write(content);
  }

  @Override()
  public String getCharset() {
    return null;
  }

  /**
   * XORs each character in place with a key chosen by its position modulo 5, then interns the
   * result.
   */
  private static String decrypt(char[] pDatas) {
    for (int i = 0, longueur = pDatas.length; longueur > i; ++i) {
      final char c = pDatas[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x29;
          break;
        case 1:
          mask = 0x38;
          break;
        case 2:
          mask = 0x25;
          break;
        case 3:
          mask = 0x38;
          break;
        default:
          mask = 0x57;
          break;
      }
      pDatas[i] = (char) (c ^ mask);
    }
    return new String(pDatas).intern();
  }
  private static char[] toChars(String pString) {
    char[] values = pString.toCharArray();
    // A one-character input is first XORed with the position-4 key, and decrypt then applies the
    // position-0 key on top.
    if (values.length == 1) {
      values[0] ^= 0x57;
    }
    return values;
  }
  
}
