/*
 * Runs an asynchronous request for one or more Android permissions. work() starts the system flow
 * and registers a broadcast receiver that holds this request; that flow is a settings screen for
 * two special single-permission cases, or ActivityCompat.requestPermissions otherwise. Receivers
 * finish the operation with a result, or with an exception through notifyError. setFinished then
 * reports any exception and passes a WDPermission, or an array of them, to the callback.
 */
package fr.pcsoft.wdjava.core.application.permission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauObserver;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

import java.util.List;

final class PermissionRequest extends AsyncOperation<Void>
{
 private static final String[] STRINGS = {
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")),
  decodeString(stringToChars("")) };

 final String permissions[];
 final Activity activity;
 final int requestCode;

 @Override
 protected void setFinished()
 {
   super.setFinished();
   // The callback is fetched only while isRunning() is true; otherwise nothing is reported and no
   // result is delivered.
   WDCallback callback=isRunning()?getCallback():null;
   List<String> refusedList=null;
   if (callback!=null)
   {
    if (hasException())
    {
     Exception exc=getException();
     AssertChecks.assertNotInstance(exc, PermissionException.class, STRINGS[0]);
     // Only a PermissionException supplies refused names; for any other exception refusedList
     // stays null, so every permission is built as granted.
     if (exc instanceof PermissionException)
      refusedList=PermissionException.getPermissions((PermissionException)exc);
     WDErreurManager.reportError(WDAppelContexte.getContexte(), exc.getMessage());
    }
    WDAbstractObjet responseMsg;
    // A single permission yields one WDPermission object. Several permissions yield an array
    // filled in the same order, so three names give three elements.
    if (permissions.length==1)
    {
     responseMsg=new WDPermission(permissions[0],(refusedList==null?true:(!refusedList.contains(permissions[0]))));
    }
    else
    {
     responseMsg=new WDTableauSimple(1,new int[]{0},0,new PermissionFactory(),true);
     for (String sPerm:permissions)
      ((WDTableauObserver)responseMsg).addElement(new WDPermission(sPerm,(refusedList==null?true:(!refusedList.contains(sPerm)))),1);
    }
    callback.execute(new WDObjet[]{responseMsg});
   }
 }

 // Permet aux récepteurs de signaler une erreur sur la demande
 static void notifyError(PermissionRequest request, Exception exception)
 {
  request.postException(exception);
 }

 @Override
 protected void work()
 {
  // When Settings.System.canWrite already returns true, the result is posted at once with no UI.
  // Otherwise the receiver is registered before the settings activity starts, with request code
  // 4110.
  if(permissions.length==1&&permissions[0].equals(STRINGS[1]))
  {
   if(!Settings.System.canWrite(activity))
   {
    BroadcastReceiver receiver= new WriteSettingsReceiver(this);
    activity.registerReceiver(receiver,new IntentFilter(STRINGS[3]));
    Intent intent = new Intent(STRINGS[6]);
    intent.setData(Uri.parse(STRINGS[9] + activity.getPackageName()));
    activity.startActivityForResult(intent, 4110);
   }
   else
    postResult(null);
  }
  else
  {
   BroadcastReceiver receiver=new PermissionReceiver(this);

   // This other single-permission case opens a settings screen for this package with request code
   // 4112. Any other set of permissions goes through ActivityCompat.requestPermissions with the
   // caller's requestCode.
   if(permissions.length==1&&permissions[0].equals(STRINGS[5]))
   {
    Intent intent = new Intent(STRINGS[4]);
    intent.setData(Uri.fromParts(STRINGS[8], activity.getPackageName(), null));
    activity.startActivityForResult(intent, 4112);
    activity.registerReceiver(receiver,new IntentFilter(STRINGS[7]));
   }
   else
   {
    ActivityCompat.requestPermissions(activity,permissions,requestCode);
    activity.registerReceiver(receiver,new IntentFilter(STRINGS[2]));
   }
  }
 }

 PermissionRequest(String[] permissions,Activity activity,int requestCode)
 {
  this.permissions=permissions;
  this.activity=activity;
  this.requestCode=requestCode;
 }

 /**
  * XORs each char in place with one of five keys, chosen by its index modulo 5, then interns the
  * resulting string.
  */
 private static String decodeString(char[] chars) {
  int length = chars.length;

  for(int i = 0; length > i; ++i) {
   char c = chars[i];
   char key;
   switch(i % 5) {
   case 0:
    key = 72;
    break;
   case 1:
    key = 127;
    break;
   case 2:
    key = 69;
    break;
   case 3:
    key = 36;
    break;
   default:
    key = 125;
   }

   chars[i] = (char)(c ^ key);
  }

  return (new String(chars)).intern();
 }
 private static char[] stringToChars(String text) {
  char[] chars = text.toCharArray();
  if(chars.length == 1) {
   chars[0] = (char)(chars[0] ^ 125);
  }

  return chars;
 }
}
