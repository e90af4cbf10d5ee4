/*
 * Parcelable creator for OAuth2Parameters: it rebuilds an instance through the Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.os.Parcel;
import android.os.Parcelable;

final class OAuth2ParametersCreator implements Parcelable.Creator<WDOAuth2Manager.OAuth2Parameters>
{
   @Override
   public WDOAuth2Manager.OAuth2Parameters[] newArray( int size )
   {
      return new WDOAuth2Manager.OAuth2Parameters[size];
   }
   @Override
   public WDOAuth2Manager.OAuth2Parameters createFromParcel( Parcel p )
   {
      return new WDOAuth2Manager.OAuth2Parameters(p);
   }
}
