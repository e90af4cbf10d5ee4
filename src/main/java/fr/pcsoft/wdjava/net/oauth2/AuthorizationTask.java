/*
 * Asynchronous operation that runs the OAuth authorization through a separate activity and reports
 * the outcome to a WDCallback. work registers an AuthResultReceiver on the current activity, then
 * starts OAuthActivity with the parameters and the mode as extras. The receiver later posts a
 * result or an exception back to this task. When the operation finishes, setFinished closes a
 * leftover connection that is still registered and calls the callback with a success flag and a
 * token instance.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import fr.pcsoft.wdjava.connection.ConnectionException;
import fr.pcsoft.wdjava.connection.ConnectionManager;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

final class AuthorizationTask extends AsyncOperation<Object>
{
   /**
    * When true, the receiver posts a bare authorization code string as the result rather than an
    * OAuth2Token.
    */
   final boolean bGetOnlyAuthorizationCode;
   final WDOAuth2Manager.OAuth2Parameters parameters;

   @Override
   protected void setFinished()
   {
      super.setFinished();
      if (isRunning())
      {
         // Si on a un WDCallback à exécuter on l'exécute.
         WDCallback callback = getCallback();
         if (callback!=null)
         {
            // The connection is closed here so it does not outlive the operation; a failure to
            // close is only logged, so the callback still runs.
            if (ConnectionManager.isRegistered(strings[0]))
            {
               // La connexion n'a pas été fermée par la procédure de réception : on la ferme ici.
               try
               {
                  ConnectionManager.closeConnection(strings[0]);
               }
               catch (ConnectionException e)
               {
                  AssertChecks.logException(e);
               }
            }
            // On envoi le retour à la callback
            WDInstance wdInstanceTok;
            boolean bResult;
            // On failure the callback gets false and an error-carrying instance that wraps an
            // empty token; on success it gets true and a token built from the result.
            if (hasException())
            {
               wdInstanceTok = new WDInstanceEnErreur(new WDAuthToken(),getException());
               bResult = false;
            }
            else
            {
               wdInstanceTok = new WDInstance(new WDAuthToken( (WDOAuth2Manager.OAuth2Token)getResult() ));
               bResult = true;
            }
            callback.execute(new WDObjet[]{new WDBooleen(bResult), wdInstanceTok});
         }
      }
   }


   @Override
   protected void work()
   {
      AuthResultReceiver receiver = new  AuthResultReceiver(this);
      Activity act = ActivityContext.getCurrentActivity();
      IntentFilter filter = new IntentFilter(strings[3]);
      // From API 33 on, a receiver registered at runtime must state whether it is exported; this
      // one is registered as not exported, so other apps cannot send to it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      {
         act.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
      }
      else
      {
         act.registerReceiver(receiver,filter);
      }
      // The receiver is registered before the activity starts, so it is already listening when the
      // activity reports back.
      Intent intent = new Intent(act,WDOAuth2Manager.OAuthActivity.class);
      intent.putExtra(strings[2],parameters);
      intent.putExtra(strings[1],bGetOnlyAuthorizationCode);
      act.startActivityForResult(intent,4109);
   }


   AuthorizationTask(boolean getOnlyAuthCode, WDOAuth2Manager.OAuth2Parameters params)
   {
      bGetOnlyAuthorizationCode=getOnlyAuthCode;
      parameters = params;
   }

   // Déchiffrement des chaînes par un masque XOR cyclique
   private static String decode(char[] cs)
   {
      int length = cs.length;
      for (int i1 = 0; length > i1; i1++)
      {
         char c = cs[i1];
         int i2 = i1 % 5;
         cs[i1] = (char) (c ^ (i2 != 0 ? i2 != 1 ? i2 != 2 ? i2 != 3 ? 88 : 7 : 126 : 84 : 13));
      }
      return new String(cs).intern();
   }

   private static char[] toMaskedChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
      {
         cs[0] ^= 0x58;
      }
      return cs;
   }

   private static final String[] strings = {
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
   };
}
