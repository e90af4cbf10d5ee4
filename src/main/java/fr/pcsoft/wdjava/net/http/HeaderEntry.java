/*
 * Immutable name/value pair for one header; toString joins the two with a separator resolved once
 * when the class loads.
 */
package fr.pcsoft.wdjava.net.http;

class HeaderEntry {

  /**
   * Computed by decrypt(toChars(...)) during class initialization and shared by every entry.
   */
  private final static String separator = decrypt(toChars(""));
  
  private final String name;
  private final String value;
  
  HeaderEntry(String pName, String pValue) {
    name = pName;
    value = pValue;
  }

  public String getName() {
    return name;
  }

  @Override()
  public String toString() {
    return name + separator + value;
  }

  public String getValue() {
    return value;
  }


  /**
   * XORs each character in place with a key chosen by position modulo 5 and interns the result.
   */
  private static String decrypt(char[] pDatas) {
    for (int i = 0, longueur = pDatas.length; longueur > i; ++i) {
      final char c = pDatas[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x4C;
          break;
        case 1:
          mask = 0x3C;
          break;
        case 2:
          mask = 0x3C;
          break;
        case 3:
          mask = 0x58;
          break;
        default:
          mask = 0x36;
          break;
      }
      pDatas[i] = (char) (c ^ mask);
    }
    return new String(pDatas).intern();
  }
  private static char[] toChars(String pString) {
    char[] values = pString.toCharArray();
    // A single character is first XORed with the position-4 key, so decrypt then applies the
    // position-0 key on top of it.
    if (values.length == 1) {
      values[0] ^= 0x36;
    }
    return values;
  }


}
