/*
 * Receives the broadcast with the outcome of a document pick. It keeps lasting read and write
 * access to the chosen Uri and passes either that Uri or a failure to the UriIntentTask it was
 * built with. The receiver unregisters itself after its first broadcast, so each instance serves a
 * single pick.
 */
package fr.pcsoft.wdjava.uri;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class UriPermissionReceiver extends BroadcastReceiver {
   private final UriIntentTask intentTask;
   
   @Override
   public void onReceive(Context context_, Intent intent_) {
      try {
         // A missing status extra counts as RESULT_CANCELED, so a broadcast without one reports a
         // failure.
         int nStatus_ = intent_.getIntExtra(STRINGS[ 0 ], Activity.RESULT_CANCELED);
         if(nStatus_ == Activity.RESULT_OK) {
            // Récupération de l'Uri retourné par la sélection
            Uri resultUri = (Uri) intent_.getParcelableExtra(STRINGS[ 1 ]);
            AssertChecks.assertNotNull(resultUri, STRINGS[ 3 ]);
            if(resultUri != null) {
               // Read and write grants are persisted together in one call, so the picked Uri stays
               // usable after the app restarts.
               ContentResolver resolver_ = context_.getContentResolver();
               // Récupération d'un accès persistant au fichier permettant une consultation et une modification
               resolver_.takePersistableUriPermission(resultUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
               this.intentTask.postResult(resultUri);
            }
         } else {
            this.intentTask.postException(new UriException(LocalizedMessages.formatMessage(STRINGS[ 2 ])));
         }
      } finally {
         // This runs in finally, so the receiver is removed even when taking the permission or
         // posting the result throws.
         context_.unregisterReceiver(this);
      }
   }
   
   UriPermissionReceiver(UriIntentTask task_) {
      super();
      this.intentTask = task_;
   }
   
   private static final String[] STRINGS = new String[]{
      decode(prepareKey("")),
      decode(prepareKey("")),
      decode(prepareKey("")),
      decode(prepareKey(""))
   };
   
   // Déchiffrement par XOR sur une clé de 5 caractères
   private static String decode(char[] value_) {
      int length_ = value_.length;
      for (int i_ = 0; length_ > i_; i_++) {
         char c_ = value_[i_];
         int key_ = i_ % 5;
         // Same five-position XOR scheme as the other classes, using this class's own key values.
         value_[i_] = (char) (c_ ^ (key_ != 0 ? key_ != 1 ? key_ != 2 ? key_ != 3 ? 125 : 105 : 68 : 29 : 119));
      }
      return new String(value_).intern();
   }
   
   private static char[] prepareKey(String value_) {
      char[] chars_ = value_.toCharArray();
      if (chars_.length == 1) {
         chars_[0] ^= 0x7d;
      }
      return chars_;
   }
}
