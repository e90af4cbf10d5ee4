package fr.pcsoft.wdjava.auth;

import android.content.DialogInterface;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * <code>CancelListener</code> cancel listener.<br>
 */
class CancelListener implements DialogInterface.OnCancelListener {
   private static final String CANCEL_TAG = decode(encode(""));
   /** The m_r. */
   final FingerprintAuth m_r;

   /**
    * @param p_r
    */
   CancelListener(FingerprintAuth p_r) {
      this.m_r = p_r;
   }

   /* (non-Javadoc)
    * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface) */
   @Override
   public void onCancel(DialogInterface p_daocInterface) {
      this.m_r.notifyResult(1, LocalizedMessages.getMessage(CANCEL_TAG));
      this.m_r.cancel();
   }

   /**
    * Decode.
    *
    * @param pauF the pau f
    * @return the string
    */
   private static String decode(char[] pauF) {
      int nLen = pauF.length;

      for (int i = 0, nMods = 0; nLen > i; ++i, nMods = i % 5) {
         pauF[i] = (char) (pauF[i] ^ (nMods == 0 ? 47 : nMods == 1 ? 30 : nMods == 2 ? 4 : nMods == 3 ? 62 : 28));
      }
      return (new String(pauF)).intern();

   }

   /**
    * Encode.
    *
    * @param sP the s p
    * @return the char[]
    */
   private static char[] encode(String sP) {
      char[] pau;

      pau = sP.toCharArray();
      if (pau.length == 1) {
         pau[0] = (char) (pau[0] ^ 0x1C);
      }
      return pau;
   }
}
