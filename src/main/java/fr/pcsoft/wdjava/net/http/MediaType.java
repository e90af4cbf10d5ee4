package fr.pcsoft.wdjava.net.http;

abstract class MediaType implements ContentBody {


  private final static String separator = decrypt(toChars(""));
  
  private final String type;
  private final String subtype;
  private final String value;
  
  public MediaType(final String pMimeType) {
    super();
    if (pMimeType == null) {
      throw new IllegalArgumentException(separator);
    }

    value = pMimeType;

    final int index = pMimeType.indexOf('/');
    if (index != -1) {
      try {
        type = pMimeType.substring(0, index);
        subtype = pMimeType.substring(index + 1);
      } catch (IllegalArgumentException pExc) {
        throw pExc;
      }
    } else {
      type = pMimeType;
      subtype = null;
    }
  }

  /**
   * Returns the part of the MIME type before '/', or the whole MIME type
   * when it has no '/'. For "image/gif" this is "image".
   */
  @Override()
  public String getMediaType() {
    return type;
  }

  /**
   * Returns the part of the MIME type after the first '/', or null when
   * it has no '/'. For "image/gif" this is "gif".
   */
  @Override()
  public String getSubType() {
    return subtype;
  }

  @Override()
  public String getHeaderValue() {
    return value;
  }



  private static String decrypt(char[] pDatas) {
    for (int i = 0, longueur = pDatas.length; longueur > i; ++i) {
      final char c = pDatas[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x6E;
          break;
        case 1:
          mask = 0x66;
          break;
        case 2:
          mask = 0x66;
          break;
        case 3:
          mask = 0x58;
          break;
        default:
          mask = 0x30;
          break;
      }
      pDatas[i] = (char) (c ^ mask);
    }
    return new String(pDatas).intern();
  }
  private static char[] toChars(String pString) {
    char[] values = pString.toCharArray();
    if (values.length == 1) {
      values[0] ^= 0x30;
    }
    return values;
  }


}
