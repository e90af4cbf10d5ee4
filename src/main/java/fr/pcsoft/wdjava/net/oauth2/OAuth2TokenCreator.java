/*
 * Parcelable creator for OAuth2Token, so tokens can travel as intent extras; it reads a token from
 * a Parcel and sizes arrays.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

final class OAuth2TokenCreator implements Parcelable.Creator<WDOAuth2Manager.OAuth2Token>
{
   @Override
   public WDOAuth2Manager.OAuth2Token createFromParcel(Parcel p)
   {
      return new WDOAuth2Manager.OAuth2Token(p);
   }

   @Override
   public WDOAuth2Manager.OAuth2Token[] newArray(int s){return new WDOAuth2Manager.OAuth2Token[s];}
}
