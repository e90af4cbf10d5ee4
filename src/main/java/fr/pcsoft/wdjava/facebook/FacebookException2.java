/*
 * Exception for Facebook errors that passes only a message to the base WD exception.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

public class FacebookException2 extends WDBaseException
{
   public FacebookException2(final String message) {
      super(message);
   }
}
