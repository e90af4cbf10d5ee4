/*
 * Background task that waits for the OAuth redirect on a local listening connection and turns the
 * received request into a token or an authorization code for OAuthActivity. doInBackground polls
 * until a client arrives or the task is cancelled, replies with a page, and passes the raw bytes
 * to parseTokenResponse. That method checks the error and state values and then either returns a
 * token found in the redirect or exchanges the code for one over HTTP. Failures are kept in a
 * field, and deliverResult sets the activity result and finishes the activity.
 */
package fr.pcsoft.wdjava.net.oauth2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.connection.ConnectionManager;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class TokenRequestTask extends AsyncTask<WDOAuth2Manager.OAuth2Parameters,Void,WDOAuth2Manager.OAuth2Token>
{
   /**
    * Held weakly so a pending task does not keep a closed activity alive; deliverResult does
    * nothing once the reference has been cleared.
    */
   private WeakReference<WDOAuth2Manager.OAuthActivity> activityRef;
   private boolean authCodeOnly;

   /**
    * Set by doInBackground when it stops on an exception; deliverResult checks it before it looks
    * at the token.
    */
   private Exception error = null;

                  
   @Override
   protected WDOAuth2Manager.OAuth2Token doInBackground( WDOAuth2Manager.OAuth2Parameters... params )
   {
      // Each pass waits briefly for data and loops again if the listener is not registered or
      // nothing has arrived, so cancellation is rechecked between waits.
      do
      {
         try
         {
            if (!ConnectionManager.isRegistered(strings[2]) || !ConnectionManager.waitForData(strings[2],100))
            {
               continue;
            }
         }
         catch (Exception e)
         {
            error = e;
            return null;
         }
         String connId = null;
         try
         {
            try
            {
               connId = ConnectionManager.acceptClient(strings[2]);
               byte[] data = ConnectionManager.readData(connId,false,1000,4096);
               // The reply page is sent before parsing, so the browser gets an answer even when
               // parsing then fails.
               ConnectionManager.sendData(connId, StringUtils.format(strings[1],
                     LocalizedMessages.getMessageFromPrimary(strings[0]),
                     LocalizedMessages.getMessageFromPrimary(strings[3])).getBytes(StandardCharsets.UTF_8));
               // Returns on the first accepted client; a parsing failure also ends the loop,
               // through the catch below, which records the error.
               return parseTokenResponse(params[0], data);
            }
            finally
            {
               if (!StringUtils.isEmpty(connId))
               {
                  ConnectionManager.closeConnection(connId);
               }
            }
         }
         catch (Exception e)
         {
            error = e;
            return null;
         }
      }
      while (!isCancelled());
      return null;
   }

   private WDOAuth2Manager.OAuth2Token parseTokenResponse(WDOAuth2Manager.OAuth2Parameters params, byte[] data) throws OAuthException
   {
      if (data==null || data.length==0)
      {
         throw new OAuthException("");
      }
      String response = new String(data,StandardCharsets.UTF_8);
      // On ignore tout ce qui suit le marqueur de fin
      int pos = StringUtils.normalize(response).indexOf(strings[9]);
      // The marker position is found on a normalized copy and then used to cut the original text.
      if (pos>0)
      {
         response = response.substring(0,pos);
      }
      String token;
      // Parameters are taken after the first '?', or failing that after the first '#', as in a
      // fragment redirect; for example "GET /cb?code=abc&state=7 HTTP/1.1" yields
      // "code=abc&state=7 HTTP/1.1".
      pos = response.indexOf('?');
      if (pos>=0)
      {
         token = response.substring(pos+1);
      }
      else
      {
         pos = response.indexOf('#');
         if (pos>=0)
         {
            token = response.substring(pos+1);
         }
         else
         {
            token = null;
         }
      }
      // Text after the last space is dropped, so the example above becomes "code=abc&state=7".
      pos = token!=null?token.lastIndexOf(' '):-1;
      if (pos>=0)
      {
         token = token.substring(0,pos);
      }
      if (StringUtils.isEmpty(token))
      {
         throw new OAuthException("");
      }
      Map<String,String> keyMap = new HashMap<>();
      NetUtils.parseParameters(token,keyMap);

      // A non-empty error value in the parsed parameters aborts parsing, with that value as the
      // exception message.
      String error = keyMap.get(strings[5]);
      if (!StringUtils.isEmpty(error))
      {
         throw new OAuthException(error);
      }

      // The returned state must equal the request's state turned into a string; a missing or
      // different value is rejected before any code or token is used.
      String state = keyMap.get(strings[4]);
      if (StringUtils.isEmpty(state) || !state.equals(String.valueOf(params.getState())))
      {
         //state de retour différent -> on arrête tout
         throw new OAuthException(LocalizedMessages.getMessage(strings[13]));
      }
      String extractedCode = keyMap.get(strings[6]);
      // In code-only mode the code leaves through OAuthRedirectException, which deliverResult
      // turns into a successful result instead of an error.
      if (authCodeOnly)
      {
         if (StringUtils.isEmpty(extractedCode))
         {
            throw new OAuthException("");
         }
         throw new OAuthRedirectException(extractedCode);
      }

      String accessToken = keyMap.get(strings[11]);
      String refreshToken;

      // When the redirect already carries an access token, that token is used directly, with a
      // default refresh value if none came, and no HTTP exchange is made.
      if ( !StringUtils.isEmpty(accessToken))
      {
         refreshToken = keyMap.get(strings[12]);
         if (StringUtils.isEmpty(refreshToken))
         {
            refreshToken=strings[14];
         }
         return new WDOAuth2Manager.OAuth2Token(params,accessToken,refreshToken,data);
      }
      if (StringUtils.isEmpty(extractedCode))
      {
         throw new OAuthException("");
      }

      OutputStreamWriter osw = null;
      HttpURLConnection urlConnection=null;
      try
      {
         // buildTokenUrl returns a full URL with a query; the part before '?' is the endpoint, and
         // the part after it is written as the request body.
         String queryString = params.buildTokenUrl(extractedCode);
         pos = queryString.indexOf('?');
         URL url = new URL(queryString.substring(0,pos));
         urlConnection =(HttpURLConnection) url.openConnection();
         urlConnection.setRequestMethod(strings[8]);
         urlConnection.setRequestProperty(strings[10], strings[7]);
         // Writing the query parameters to the request body
         osw = new OutputStreamWriter(urlConnection.getOutputStream());
         osw.write(queryString.substring(pos+1));
         osw.flush();
         // Any status other than 200 becomes an OAuthException carrying the text of the error
         // stream.
         pos = urlConnection.getResponseCode();
         if (pos != HttpURLConnection.HTTP_OK)
         {
            throw new OAuthException(StreamUtils.readString(urlConnection.getErrorStream(), (Charset) null));
         }
         return new WDOAuth2Manager.OAuth2Token(params,StreamUtils.readAll(urlConnection.getInputStream()));
      }
      catch (IOException e)
      {
         throw new OAuthException(e.getMessage());
      }
      finally
      {
         // The connection is disconnected and the writer closed whether the exchange succeeds or
         // fails.
         if (urlConnection!=null)
         {
            urlConnection.disconnect();
         }
         StreamUtils.closeQuietly(osw);
      }
   }

   private void deliverResult(WDOAuth2Manager.OAuth2Token result)
   {
      // Nothing is delivered when the activity is gone or already finishing.
      final WDOAuth2Manager.OAuthActivity act = activityRef.get();
      if (act!=null && !act.isFinishing())
      {
         Intent intent = new Intent();
         int nResultCode;
         // The error field takes precedence over the token; in code-only mode an
         // OAuthRedirectException counts as success, and its detail becomes the result.
         if ( error != null)
         {
            if (this.authCodeOnly && error instanceof OAuthRedirectException)
            {
               final OAuthRedirectException rex = (OAuthRedirectException)error;
               intent.putExtra(strings[16],rex.getDetail());
               nResultCode = Activity.RESULT_OK;
            }
            else
            {
               intent.putExtra(strings[15], error.getMessage());
               nResultCode = Activity.RESULT_CANCELED;
            }
         }
         else if ( result!=null)
         {
            intent.putExtra(strings[17], result);
            nResultCode = Activity.RESULT_OK;
         }
         else
         {
            // A null token with no recorded error ends as cancelled, with an empty intent.
            nResultCode = Activity.RESULT_CANCELED;
         }
         act.setResult(nResultCode, intent);
         ApplicationRuntime.getInstance().openWindow((FenetreComponent) null, new WDObjet[0]);
         act.finish();
      }
   }

   TokenRequestTask(WDOAuth2Manager.OAuthActivity act, boolean onlyCode )
   {
      activityRef = new WeakReference<>(act);
      authCodeOnly = onlyCode;
   }


   /**
    * Both completion paths share deliverResult, so a cancelled task still sets a result and
    * finishes the activity.
    */
   @Override
   protected void onCancelled(WDOAuth2Manager.OAuth2Token result )
   {
      deliverResult(result);
   }
   
   @Override
   protected void onPostExecute( WDOAuth2Manager.OAuth2Token result )
   {
      deliverResult(result);
   }

   // Déchiffrement des chaînes par un masque XOR cyclique
   private static String decode(char[] cs)
   {
      int length = cs.length;
      for (int i = 0; length > i; i++)
      {
         char c1 = cs[i];
         int i1 = i % 5;
         cs[i] = (char) (c1 ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 102 : 105 : 41 : 65 : 98));
      }
      return new String(cs).intern();
   }

   private static char[] toMaskedChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
      {
         cs[0] ^= 0x66;
      }
      return cs;
   }

   private static final String[] strings = {
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars("")),
      decode(toMaskedChars(""))
        };
}
