package fr.pcsoft.wdjava;

/**
 * Constantes du runtime.
 */
public final class Constants {
   /** The Constant EMPTY_TEXT. */
   public static final String EMPTY_TEXT = "";
   /** The Constant VALUE_ONE. */
   public static final int VALUE_ONE = 1;
   /** The Constant MESSAGE_A. */
   public static final String MESSAGE_A = decode(encode(""));
   @Deprecated
   public static final String MESSAGE_C = decode(encode(""));
   /** The Constant MESSAGE_E. */
   public static final String MESSAGE_E = decode(encode(""));
   /** The Constant MESSAGE_G. */
   public static final String MESSAGE_G = decode(encode(""));
   /** The Constant DEBUG_FLAG. */
   public static final boolean DEBUG_FLAG = Boolean.parseBoolean(decode(encode("")));
   
   /**
    * Decode.
    *
    * @param pauF the pau f
    * @return the string
    */
   private static String decode(char[] pauF) {
      int nLen = pauF.length;

      for (int i = 0, nMods = 0; nLen > i; ++i, nMods = i % 5) {
         pauF[i] = (char) (pauF[i] ^ (nMods == 0 ? 43 : nMods == 1 ? 127 : nMods == 2 ? 12 : nMods == 3 ? 105 : 126));
      }
      return (new String(pauF)).intern();

   }

   /**
    * Encode.
    *
    * @param sA the s a
    * @return the char[]
    */
   private static char[] encode(String sA) {
      char[] pau;

      pau = sA.toCharArray();
      if (pau.length == 1) {
         pau[0] = (char) (pau[0] ^ 0x7E);
      }
      return pau;
   }
}
