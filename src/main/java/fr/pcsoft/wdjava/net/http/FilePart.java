/*
 * Multipart body part backed by a file on disk, read only when writeTo is called. Every
 * constructor chains to the five-argument one. That constructor passes the content type to
 * MediaType, rejects a null file and falls back to the file's own name when no name is given. The
 * length is read from the file on each call, so it reflects the file at that moment.
 */
package fr.pcsoft.wdjava.net.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FilePart extends MediaType {

  /**
   * Resolved once at class load: index 0 is what getContentType returns, 1 the message for a null
   * stream, 2 the message for a null file.
   */
  private final static String[] labels=new String[]{decrypt(toChars("")),decrypt(toChars("")),decrypt(toChars(""))};
  
  
  
  private final File file;
  
  final MultipartData owner;
  private final String name;
  private final String charset;

  public FilePart(final MultipartData owner,final File file, final String contentType) {
    this(owner,file, contentType, null);
  }

  public FilePart(final MultipartData owner,final File file, final String contentType, final String pCharset) {
    this(owner,file, null, contentType, pCharset);
  }

  public FilePart(final MultipartData owner,final File file, String name, final String contentType, final String pCharset) {
    // MediaType throws on a null content type, so that check happens before the file check below.
    super(contentType);
    this.owner = owner;
    if (file == null) {
      throw new IllegalArgumentException(labels[2]);
    }
    this.file = file;
    if (name != null) {
      this.name = name;
    } else {
      // For example, new File("/tmp/a.txt") with a null name gives the name "a.txt".
      this.name = file.getName();
    }
    this.charset = pCharset;
  }

  @Override()
  public String getContentType() {
    return labels[0];
  }

  @Override()
  public String getCharset() {
    return charset;
  }

  @Override()
  public String getMimeType() {
    return name;
  }

  @Override()
  public long getLength() {
    // File.length() returns 0 for a missing file, so a missing file reports as empty here instead
    // of failing.
    return file.length();
  }

  @Override()
  public void writeTo(OutputStream out) throws IOException {
    if (out == null) {
      throw new IllegalArgumentException(labels[1]);
    }
    // Throws FileNotFoundException if the file has disappeared since construction.
    InputStream in = new FileInputStream(file);
    try {
      byte[] tmp = new byte[4096];
      int l;
      // Copies in 4096-byte chunks; a 10000-byte file is read as 4096, 4096 and 1808 bytes.
      while ((l = in.read(tmp)) != -1) {
        try {
          out.write(tmp, 0, l);
        } catch (IOException exc) {
          throw exc;
        }
      }
      out.flush();
    } finally {
      // The file is closed even when a write fails; the output stream is left open for the caller.
      in.close();
    }
  }

  /**
   * XORs each character in place with a key picked by position modulo 5, then interns the string.
   */
  private static String decrypt(char[] pDatas) {
    for (int i = 0, longueur = pDatas.length; longueur > i; ++i) {
      final char c = pDatas[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x76;
          break;
        case 1:
          mask = 0x73;
          break;
        case 2:
          mask = 0x54;
          break;
        case 3:
          mask = 0x3a;
          break;
        default:
          mask = 0x2e;
          break;
      }
      pDatas[i] = (char) (c ^ mask);
    }
    return new String(pDatas).intern();
  }
  private static char[] toChars(String pString) {
    char[] values = pString.toCharArray();
    // A single character gets the position-4 key first, before decrypt applies the position-0 key.
    if (values.length == 1) {
      values[0] ^= 0x2e;
    }
    return values;
  }
  
}
