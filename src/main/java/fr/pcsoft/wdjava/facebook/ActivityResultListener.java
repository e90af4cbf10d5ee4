/*
 * Passes each activity result on to the Facebook callback manager held by the linked
 * FacebookManager. The base ActivityListener handles the result first.
 */
package fr.pcsoft.wdjava.facebook;

import android.app.Activity;
import android.content.Intent;

import fr.pcsoft.wdjava.ui.activite.ActivityListener;

class ActivityResultListener extends ActivityListener
{
   /**
    * Manager whose callback manager receives every forwarded result; set once in the constructor.
    */
   final FacebookManager manager;

   @Override
   public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent) {
      super.onActivityResult(activity, requestCode, resultCode, intent);
      FacebookManager.getCallbackManager(manager).onActivityResult(requestCode, resultCode, intent);
   }

   ActivityResultListener(final FacebookManager facebookManager) {
      super();
      manager = facebookManager;
   }
}
