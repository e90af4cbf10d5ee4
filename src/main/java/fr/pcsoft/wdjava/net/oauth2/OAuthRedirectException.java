/*
 * Unchecked exception that carries a detail string, such as an authorization code, out of response
 * parsing.
 */
package fr.pcsoft.wdjava.net.oauth2;

final class OAuthRedirectException extends RuntimeException
{
   private String detail;

   public OAuthRedirectException(String detail)
   {
      this.detail=detail;
   }

   public final String getDetail()
   {
      return detail;
   }
}
