/*
 * Exception carrying an integer code read through getCode; only the (int, String) constructor sets
 * it, so the other two constructors leave it at 0.
 */
package fr.pcsoft.wdjava.auth;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

@SuppressWarnings("serial")
public class CodedException extends WDBaseException {
   /** The m_n code. */
   private int m_n = 0;

   public CodedException(String message) {
      super(message);
   }

   public CodedException(int p_nCode, String message) {
      super(message);
      this.m_n = p_nCode;
   }

   /* (non-Javadoc)
    * @see fr.pcsoft.wdjava.core.exception.WDBaseException#getCode() */
   @Override
   public final int getCode() {
      return this.m_n;
   }

   /**
    * @param p_sTag
    * @param p_sMessage
    */
   public CodedException(String p_sTag, String p_sMessage) {
      // Tag and message go to the base class; no code is stored here.
      super(p_sTag, p_sMessage);
   }
}
