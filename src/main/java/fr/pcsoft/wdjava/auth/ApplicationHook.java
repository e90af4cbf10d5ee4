package fr.pcsoft.wdjava.auth;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * <code>ApplicationHook</code> application callback.<br>
 */
final class ApplicationHook extends LanceurCallbackAdapter {
   private static final String LOG_TAG = decode(encode(""));

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter#onFinish() */
   @Override
   public void onFinish() {
      try {
         OrientationSensors.stopAll();
      }
      catch (CodedException e) {
         AssertChecks.logError(LOG_TAG, e); // $NON-NLS-1$
      }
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
         pauF[i] = (char) (pauF[i] ^ (nMods == 0 ? 0x52 : nMods == 1 ? 106 : nMods == 2 ? 108 : nMods == 3 ? 61 : 124));
      }
      return (new String(pauF)).intern();

   }

   /**
    * Encode.
    *
    * @param sL the s l
    * @return the char[]
    */
   private static char[] encode(String sL) {
      char[] pau;

      pau = sL.toCharArray();
      if (pau.length == 1) {
         pau[0] = (char) (pau[0] ^ 0x7C);
      }
      return pau;
   }
}
