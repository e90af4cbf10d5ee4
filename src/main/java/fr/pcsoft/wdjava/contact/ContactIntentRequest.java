/*
 * Runs one contact intent (create, edit or select) as an asynchronous operation whose result is a
 * contact id. work checks the URI for edits, requests the permission the mode needs, launches the
 * intent for a result and registers a ContactResultReceiver given this request. Failures are
 * posted as ContactException rather than thrown. setFinished then passes the callback a success
 * flag together with either a WDContact for the result id or an instance carrying the error.
 */
package fr.pcsoft.wdjava.contact;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

public class ContactIntentRequest extends AsyncOperation<Long> {
  @Override
  protected void setFinished() {
    super.setFinished();
    // The callback is read only while the operation still reports running; otherwise none is
    // invoked.
    WDCallback callback;
    if (this.isRunning()) {
      callback = this.getCallback();
    } else {
      callback = null;
    }
    if (callback != null) {
      // Success is decided by hasException, so getResult is unboxed only when no exception was
      // posted.
      boolean success = !this.hasException();
      // On success the callback gets the chosen contact, otherwise an instance carrying the error.
      WDInstance instance = success ? new WDInstance(new WDContact(this.getResult().longValue())) : new WDInstanceEnErreur(new WDContact(), this.getException());
      callback.execute(new WDObjet[]{new WDBooleen(success), instance});
    }
  }

  public ContactIntentRequest(Activity activity, ContactAction contactAction, Uri uri) {
    this.activity = activity;
    this.mode = contactAction;
    this.uri = uri;
  }

  @Override
  protected void work() {
    try {
      // An edit needs a URI whose parsed id is not negative. For example, an id of -1 posts the
      // error and nothing is launched.
      if (this.mode == ContactAction.EDIT && ContentUris.parseId(this.uri) < 0) {
        this.postException(new ContactException(LocalizedMessages.getMessage(keyNames[2], new String[0])));
        return;
      }
      try {
        if (this.mode == ContactAction.EDIT || this.mode == ContactAction.CREATE) {
          // Edit and create request the permission in keyNames[0], select requests the one in
          // keyNames[1], and other modes request none.
          PermissionManager.requestPermissions(new String[]{keyNames[0]});
        } else if (this.mode == ContactAction.SELECT) {
          PermissionManager.requestPermissions(new String[]{keyNames[1]});
        }
      }
      catch (PermissionException permissionException) {
        // A refused permission becomes a ContactException with code 101791 and the permission
        // message, and no intent is started.
        this.postException(new ContactException(101791, permissionException.getMessage()));
        return;
      }
      Intent intent = new Intent(this.mode.getIntentAction(), this.uri);
      this.putModeExtra(intent);
      ContactResultReceiver receiver = new ContactResultReceiver(this);
      // The activity is started before the receiver is registered on the mode's action, and both
      // use the request code and action supplied by the mode.
      this.activity.startActivityForResult(intent, this.mode.getRequestCode());
      this.activity.registerReceiver(receiver, new IntentFilter(this.mode.getAction()));
      return;
    }
    catch (Throwable throwable) {
      throw throwable;
    }
  }

  /**
   * This is an overridable hook. For create, select and edit it sets the boolean extra under
   * keyNames[3]; other modes add nothing.
   */
  protected void putModeExtra(Intent intent) {
    if (this.mode == ContactAction.CREATE || this.mode == ContactAction.SELECT || this.mode == ContactAction.EDIT) {
      intent.putExtra(keyNames[3], true);
    }
  }

  // Decodes an obfuscated string with a five-character XOR key.
  private static String decryptString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int keyIndex = i % 5;
      chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 63 : 120 : 18 : 78 : 108));
    }
    return new String(chars).intern();
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3f;
    }
    return chars;
  }

  private static final String[] keyNames = new String[]{ContactIntentRequest.decryptString(ContactIntentRequest.toKeyChars("")), ContactIntentRequest.decryptString(ContactIntentRequest.toKeyChars("")), ContactIntentRequest.decryptString(ContactIntentRequest.toKeyChars("")), ContactIntentRequest.decryptString(ContactIntentRequest.toKeyChars(""))};
  /**
   * The activity both starts the intent and registers the result receiver.
   */
  private Activity activity;
  private ContactAction mode;
  private Uri uri;
}
