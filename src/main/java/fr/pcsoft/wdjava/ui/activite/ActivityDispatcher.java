/*
 * Static lifecycle handlers that an activity delegates its Android callbacks to through the
 * ActivityHost interface. Most handlers first call the host's matching forward method and then
 * notify the WDFenetre the host exposes, so the host acts before the window. onCreate sets up the
 * theme and window features from the window's settings, then defers the remaining work to the UI
 * thread; onStart, onStop and onStopped also post runnables. The handlers share the package-level
 * stopDepth counter and refresh ActivityContext's current activity at create, start and stop.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.theme.ThemeHelper;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

public class ActivityDispatcher {

   /**
    * Index 0 is the assertion message used in onPause; index 1 is the class name probed in
    * onCreate before requesting indeterminate progress.
    */
   private static final String[] lookupStrings = {decodeChars(toXorChars("")), decodeChars(toXorChars(""))};

   private static final int FEATURE_ACTION_BAR_OVERLAY = 9;

   private static final int TRANSLUCENT_STATUS_FLAG = 67108864;

   /**
    * Same bit as WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED (0x01000000). onCreate
    * passes it as both value and mask, so only that bit changes.
    */
   private static final int HARDWARE_ACCELERATED_FLAG = 16777216;

   private static final int FEATURE_ACTION_BAR = 8;

   // Compteur incrémenté par onStopped et décrémenté par onPause
   static int stopDepth = 0;

   /**
    * prepareStop runs synchronously inside the callback; the rest of the stop work runs in
    * StopRunnable after the callback returns.
    */
   static final void onStop(final ActivityHost activityHost) {
      activityHost.prepareStop();
      StopRunnable runnable = new StopRunnable(activityHost);
      UiThreadUtils.postToUiThread(runnable);
   }

   /**
    * When the runtime is not launched, the main activity is relaunched and this one finishes
    * without any window setup. Otherwise every supportRequestWindowFeature call happens here,
    * before PostCreateRunnable runs, because Android accepts window features only before content
    * is set.
    */
   static final void onCreate(final ActivityHost activityHost, Bundle savedInstanceState) {

      activityHost.forwardCreate(savedInstanceState);

      if (!ApplicationRuntime.getInstance().isLaunched()) {
         ApplicationRuntime.getInstance().relaunchMainActivity();
         activityHost.getActivity().finish();
      } else {
         ActivityContext.setActivity(activityHost.getActivity());
         Window window = activityHost.getActivity().getWindow();
         WDFenetre fenetreMere = activityHost.getFenetre();
         ThemeHelper.applyTheme(activityHost.getActivity(), fenetreMere);

         boolean withTitleBar = fenetreMere.isAvecBarreDeTitre();
         // The title is removed unless the window is both maximized and has a title bar; for
         // example, a maximized window with a title bar keeps it.
         if (fenetreMere.isMaximisee() == false || withTitleBar == false) {
            activityHost.getActivity().supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
         }

         if (fenetreMere.isMaximisee() == false) {
            // A window that is not maximized is not finished when the user touches outside it.
            PlatformCompat.getInstance().setFinishOnTouchOutside(activityHost.getActivity(), false);
         } else {
            // With no system bar the window goes fullscreen. Otherwise, a translucent status bar
            // is requested only for system bar mode 2 when dark mode is supported.
            if (fenetreMere.isAvecBarreSysteme() == false) {
               window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (fenetreMere.getModeBarreSysteme() == 2 && ApplicationRuntime.getInstance().isDarkModeSupported()) {
               window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            boolean hasActionBar = fenetreMere.isAvecActionBarExt();
            if (hasActionBar) {
               activityHost.getActivity().supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR);
               int mode = fenetreMere.getModeActionBar();

               // The overlay action bar is used for mode 2, or for mode 1 on Lollipop and later;
               // mode 1 on older devices gets a plain action bar.
               if ((mode == 2) || ((mode == 1) && DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP))) {
                  activityHost.getActivity().supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY);
               }
            }

            // Progress is requested only when a title bar is shown and there is either no action
            // bar or the window is not Material Design.
            if (withTitleBar && (!hasActionBar || !fenetreMere.isMaterialDesign())) {
               try {
                  // La progression indéterminée n'est demandée que si la classe est disponible
                  Class.forName(lookupStrings[1]);
                  activityHost.getActivity().supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
               } catch (ClassNotFoundException e) {
                  // If the probed class is missing, determinate progress is the fallback, but only
                  // when there is no action bar.
                  if (hasActionBar == false) {
                     activityHost.getActivity().supportRequestWindowFeature(Window.FEATURE_PROGRESS);
                  }
               }
            }
         }

         if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN)) {
            // Demande une accélération matérielle pour cette fenêtre.
            fenetreMere.setHardwareAccelerated();
            // Demande au système d'autoriser une accélération matérielle pour cette fenêtre.
            window.setFlags(HARDWARE_ACCELERATED_FLAG, HARDWARE_ACCELERATED_FLAG);
         }
         // Clavier masqué au départ, la fenêtre n'est pas redimensionnée
         window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

         // The rest of the initialization runs later on the UI thread, with the same
         // savedInstanceState, after onCreate has returned.
         UiThreadUtils.postToUiThread(new PostCreateRunnable(fenetreMere, activityHost, savedInstanceState));
      }
   }

   /**
    * The window is told about the item only when the host did not consume it. The window's
    * handling never changes the returned value.
    */
   static final boolean onOptionsItemSelected(final ActivityHost activityHost, MenuItem item) {
      boolean ret = activityHost.forwardOptionsItemSelected(item);
      if (!ret) {
         activityHost.getFenetre().activity_onOptionsItemSelected(activityHost.getActivity(), item);
      }
      return ret;
   }

   /**
    * If the host is not already closing, a window that is still open is closed first. Then the
    * host, the window and the host's final cleanup run, in that order.
    */
   static final void onDestroy(final ActivityHost activityHost) {
      WDFenetre fenetreMere = null;
      if (!activityHost.isClosing()) {
         fenetreMere = activityHost.getFenetre();
         if (fenetreMere != null && fenetreMere.estOuverte()) {
            fenetreMere.ferme(false, false, null);
         }
      }
      activityHost.forwardDestroy();
      activityHost.getFenetre().activity_onDestroy(activityHost.getActivity());
      activityHost.finishCleanup();
   }

   /**
    * The started flag is set before the resume notification, so code run by notifyResume sees the
    * activity as started.
    */
   static final void onResume(final ActivityHost activityHost) {
      activityHost.setStarted(true);
      activityHost.notifyResume();
   }

   static final void onConfigurationChanged(final ActivityHost activityHost, Configuration newConfig) {
      activityHost.forwardConfigurationChanged(newConfig);
      activityHost.getFenetre().activity_OnConfigurationChanged(newConfig);
   }

   /**
    * The Back key goes only to the window, and the host never sees it. For other keys the host
    * gets the first chance; if it does not consume the key, traiterLettreAppel may handle it. The
    * method returns true when either one consumes the key.
    */
   static final boolean onKeyDown(final ActivityHost activityHost, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         return activityHost.getFenetre().activity_backPressed(event);
      } else {
         boolean eventRetourne = activityHost.forwardKeyDown(keyCode, event);
         if (!eventRetourne) {
            if (activityHost.getFenetre().traiterLettreAppel(event)) {
               return true;
            }

            return false;
         }
         return true;
      }
   }

   /**
    * The window adds its entries only when the host returned true, meaning the menu will be shown.
    */
   static final boolean onCreateOptionsMenu(final ActivityHost activityHost, Menu menu) {
      boolean ret = activityHost.forwardCreateOptionsMenu(menu);
      if (ret) {
         activityHost.getFenetre().activity_onCreateOptionsMenu(activityHost.getActivity(), menu);
      }
      return ret;
   }

   /**
    * The decrement stops at zero, so stopDepth never goes negative, even when the assertion
    * reports a pause without a matching onStopped.
    */
   static final void onPause(final ActivityHost activityHost) {
      AssertChecks.assertGreater(stopDepth, 0L, lookupStrings[0]);
      if (stopDepth > 0) {
         stopDepth--;
      }
      activityHost.forwardPause();
      activityHost.getFenetre().activity_onPause(activityHost.getActivity());
   }

   /**
    * When a start is pending, post-start work is not queued and the started flag is cleared
    * instead.
    */
   static final void onStart(final ActivityHost activityHost) {
      activityHost.prepareStart();
      ActivityContext.setActivity(activityHost.getActivity());
      WDFenetre fenetreAInit = activityHost.getFenetre();
      if (!activityHost.isPendingStart()) {
         UiThreadUtils.postToUiThread(new PostStartRunnable(fenetreAInit, activityHost));
      } else {
         activityHost.setStarted(false);
      }
   }

   /**
    * Low memory is reported to the runtime, then the host, then the window.
    */
   static final void onLowMemory(final ActivityHost activityHost) {
      ApplicationRuntime.getInstance().onLowMemory();
      activityHost.forwardLowMemory();
      activityHost.getFenetre().activity_onLowMemory(activityHost.getActivity());
   }

   /**
    * When the app was in the background, it is switched to the foreground and p-code 220 is
    * called, on the project only if it is initialized and then on the window. The stop depth is
    * raised before the host's handling runs.
    */
   static final void onStopped(final ActivityHost activityHost) {
      ApplicationRuntime w = ApplicationRuntime.getInstance();
      if (w.isInBackground()) {
         w.onForeground();

         WDFenetre fenetreMere = activityHost.getFenetre();
         if (fenetreMere != null) {
            WDProjet proprietaire = fenetreMere.getProjet();
            if (proprietaire.isInitialized()) {
               proprietaire.appelPCode(220);
            }
            fenetreMere.appelPCode(220);
         }
      }

      stopDepth++;
      activityHost.forwardStop();
      ActivityContext.setActivity(activityHost.getActivity());
      UiThreadUtils.postToUiThread(new PostStopRunnable(activityHost));
   }

   /**
    * Every result reaches all three receivers, host, window and runtime, whatever the request code
    * is.
    */
   public static final void onActivityResult(final ActivityHost activityHost, int requestCode, int resultCode, Intent data) {
      activityHost.forwardActivityResult(requestCode, resultCode, data);
      activityHost.getFenetre().activity_onActivityResult(activityHost.getActivity(), requestCode, resultCode, data);
      ApplicationRuntime.getInstance().dispatchActivityResult(activityHost.getActivity(), requestCode, resultCode, data);
   }

   /**
    * As in onCreateOptionsMenu, the window changes the menu only when the host returned true.
    */
   static final boolean onPrepareOptionsMenu(final ActivityHost activityHost, Menu menu) {
      boolean ret = activityHost.forwardPrepareOptionsMenu(menu);
      if (ret) {
         activityHost.getFenetre().activity_onPrepareOptionsMenu(activityHost.getActivity(), menu);
      }
      return ret;
   }

   /**
    * The host writes to the Bundle first, and the window then writes its state into the same
    * Bundle.
    */
   static final void onSaveInstanceState(final ActivityHost activityHost, Bundle bundle) {
      activityHost.forwardSaveState(bundle);
      activityHost.getFenetre().activity_onSaveInstanceState(activityHost.getActivity(), bundle);
   }

   static final void onNewIntent(final ActivityHost activityHost, Intent intent) {
      activityHost.forwardNewIntent(intent);
      activityHost.getFenetre().activity_onNewIntent(activityHost.getActivity(), intent);
   }

   /**
    * Same position-based XOR scheme as in ActivityContext, but with its own five key values.
    */
   private static String decodeChars(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         int keyIndex = i % 5;
         int key = (keyIndex == 0) ? 0x75 :
         (keyIndex == 1) ? 0x30 :
         (keyIndex == 2) ? 0x7f :
         (keyIndex == 3) ? 0x68 : 0xa;
         chars[i] ^= (char) key;
      }
      return new String(chars).intern();
   }

   /**
    * A one-character input gets one extra XOR before decodeChars.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) chars[0] ^= 0xa;
      return chars;
   }

}
