/*
 * Receives the broadcast that carries the authorization outcome and hands it to the waiting
 * AuthorizationTask, either as a success value or as an OAuthException. The receiver is one-shot:
 * it unregisters itself from the context after handling its first broadcast, whatever happens
 * while reading the extras.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AuthResultReceiver extends BroadcastReceiver
{
   final AuthorizationTask authorizationTask;

   @Override
   public void onReceive( Context context, Intent data )
   {
      try
      {
         // A missing result code defaults to cancelled, so a broadcast without one is reported as
         // an error.
         int resultCode = data.getIntExtra(strings[3], Activity.RESULT_CANCELED);
         if (resultCode == Activity.RESULT_OK)
         {
            // The task's mode decides which extra holds the result: a plain string code or a
            // parcelable token.
            if (authorizationTask.bGetOnlyAuthorizationCode)
            {
               authorizationTask.postResult(data.getStringExtra(strings[1]));
            }
            else
            {
               authorizationTask.postResult(data.getParcelableExtra(strings[2]));
            }
         }
         else
         {
            String sError = data.getStringExtra(strings[0]);
            authorizationTask.postException(new OAuthException(sError));
         }
      }
      finally
      {
         // Placed in finally so the receiver is removed even if posting the result throws.
         context.unregisterReceiver(this);
      }
   }

   AuthResultReceiver( AuthorizationTask task )
   {
      authorizationTask = task;
   }

   // Déchiffrement des chaînes par un masque XOR cyclique
   private static String decode(char[] cs)
   {
      int length = cs.length;
      for (int i1 = 0; length > i1; i1++)
      {
         char c = cs[i1];
         int i2 = i1 % 5;
         cs[i1] = (char) (c ^ (i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 80 : 47 : 107 : 40 : 38));
      }
      return new String(cs).intern();
   }

   private static char[] toMaskedChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
      {
         cs[0] ^= 0x50;
      }
      return cs;
   }

   private static final String[] strings = {
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars(""))
   };
}
