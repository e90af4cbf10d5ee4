/*
 * Exception for URI operations that can carry a numeric error code alongside its message.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class UriException extends WDBaseException {
   private int errorCode = 0;

   /**
    * Returns 0 unless the object was built with the (int, String) constructor.
    */
   @Override
   public final int getCode() {
      return this.errorCode;
   }

   public UriException(int code, String msg) {
      super(msg);
      this.errorCode = code;
   }

   public UriException(String sDesc_, String sAction_) {
      super(sDesc_, sAction_);
   }

   public UriException(String sMessage_) {
      super(sMessage_);
   }
}
