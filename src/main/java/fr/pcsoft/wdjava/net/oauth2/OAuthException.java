/*
 * Application exception for OAuth failures, carrying only a message string.
 */
package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.exception.WDAppException;

final class OAuthException extends WDAppException
{
   OAuthException( String s )
   {
      super(s);
   }
}
