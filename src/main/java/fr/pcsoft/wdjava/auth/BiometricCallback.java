/*
 * Turns BiometricPrompt outcomes into a result code and message posted through
 * BiometricAuth.postResult, then clears BiometricAuth.callback so the finished callback is
 * dropped. Success posts 0; errors post 1 by default, 2 for missing or unavailable hardware and 3
 * for the negative button; an unrecognised attempt posts nothing.
 */
package fr.pcsoft.wdjava.auth;

import androidx.biometric.BiometricPrompt;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * La Class BiometricCallback.
 */
final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
   private static final String[]  MESSAGES = { decode(encode("")), decode(encode("")), decode(encode("")) };

   /* (non-Javadoc)
    * @see androidx.biometric.BiometricPrompt.AuthenticationCallback#onAuthenticationSucceeded(androidx.biometric.BiometricPrompt.AuthenticationResult) */
   @Override
   public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult p_result) {
      super.onAuthenticationSucceeded(p_result);
      BiometricAuth.postResult(0, "");
      BiometricAuth.callback = null;
   }

   /* (non-Javadoc)
    * @see androidx.biometric.BiometricPrompt.AuthenticationCallback#onAuthenticationFailed() */
   @Override
   public void onAuthenticationFailed() {
      // No result is posted here, because the prompt keeps running after an unrecognised biometric
      // and a later success or error still ends it.
      super.onAuthenticationFailed();
   }

   /* (non-Javadoc)
    * @see androidx.biometric.BiometricPrompt.AuthenticationCallback#onAuthenticationError(int, java.lang.CharSequence) */
   @Override
   public void onAuthenticationError(int p_errCode, CharSequence p_errString) {
      super.onAuthenticationError(p_errCode, p_errString);
      CharSequence sErr = p_errString;
      int n = 1;
      switch (p_errCode) {
         case BiometricPrompt.ERROR_HW_NOT_PRESENT:
         case BiometricPrompt.ERROR_HW_UNAVAILABLE:
            n = 2;
            break;
         case BiometricPrompt.ERROR_USER_CANCELED:
            // User cancellation keeps code 1 but replaces the system error text with a localized
            // message.
            sErr = LocalizedMessages.getMessage(MESSAGES[1]);
            break;
         case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
            sErr = "";
            n = 3;
            break;
      }
      // The message is the localized MESSAGES[0], then MESSAGES[2], then the detail; for the
      // negative button the detail is cleared, so only the first two parts go out with code 3.
      BiometricAuth.postResult(n, LocalizedMessages.getMessage(MESSAGES[0]) + MESSAGES[2] + sErr);
      BiometricAuth.callback = null;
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
         pauF[i] = (char) (pauF[i] ^ (nMods == 0 ? 56 : nMods == 1 ? 59 : nMods == 2 ? 20 : nMods == 3 ? 41 : 81));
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
         pau[0] = (char) (pau[0] ^ 0x51);
      }
      return pau;
   }
}
