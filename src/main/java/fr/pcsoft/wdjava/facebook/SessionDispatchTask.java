/*
 * Runnable that asks the FacebookManager singleton to request the publish permissions stored in a
 * login callback's session data, for that callback's session.
 */
package fr.pcsoft.wdjava.facebook;

class SessionDispatchTask implements Runnable
{
   final LoginCallback loginCallback;

   @Override
   public void run() {
      FacebookManager.requestPublishPermissions(FacebookManager.getInstance(), LoginCallback.getSession(loginCallback), LoginCallback.getSessionData(loginCallback).publishPermissions);
   }

   SessionDispatchTask(final LoginCallback callback)
   {
      loginCallback = callback;
   }
}
