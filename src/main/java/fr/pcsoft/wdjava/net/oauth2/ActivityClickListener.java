/*
 * Click handler that forwards any click on its view to the hosting OAuth activity, cancelling the
 * authorization in progress.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.view.View;

class ActivityClickListener implements View.OnClickListener
{
   final WDOAuth2Manager.OAuthActivity activity;

   ActivityClickListener( WDOAuth2Manager.OAuthActivity host )
   {
      activity = host;
   }

   @Override
   public void onClick( View v )
   {
      activity.cancelAuthorization();
   }
}
