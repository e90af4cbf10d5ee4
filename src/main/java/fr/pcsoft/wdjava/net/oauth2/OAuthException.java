package fr.pcsoft.wdjava.net.oauth2;

import fr.pcsoft.wdjava.core.exceptions.AppException;

final class OAuthException extends AppException
{
   OAuthException( String s )
   {
      super(s);
   }
}
