/*
 * Keeps one process-wide current Activity and resolves a usable Android Context from it.
 * ActivityDispatcher records the activity through setActivity in onCreate, onStart and onStopped;
 * getActivity, getCurrentActivity and getContext read it back. getActivity(true) and getContext
 * fall back to the current window's UI component and then to the application context.
 * startActivity launches intents from whichever context resolves, and restoreObjects rebuilds
 * string parameters from a saved Bundle. The string key constants are built once, at class
 * initialization, by passing a literal through toXorChars and then decodeChars.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

public class ActivityContext {

   public final static int CODE_L = 4096;

   /**
    * Computed when the class loads; decodeChars and toXorChars read no static fields, so the order
    * of these declarations does not affect the results.
    */
   public final static String KEY_B = decodeChars(toXorChars(""));

   public final static int CODE_J = 4103;

   public final static int CODE_CB = 4097;

   public final static int CODE_Z = 4105;

   public final static int CODE_C = 4098;

   public final static int CODE_AB = 4107;

   public final static String KEY_a = decodeChars(toXorChars(""));

   public final static int CODE_U = 4102;

   public final static int CODE_V = 4099;

   public final static int CODE_V2 = 4100;

   public final static int CODE_P = 4101;

   public final static int CODE_X = 4110;

   public final static String KEY_Z = decodeChars(toXorChars(""));

   public final static int CODE_B2 = 4106;

   public final static String KEY_o = decodeChars(toXorChars(""));

   public final static String KEY_s = decodeChars(toXorChars(""));

   public final static int CODE_T = 4104;

   public final static String KEY_H = decodeChars(toXorChars(""));

   public final static int CODE_S = 1;

   public final static int CODE_K = 2;

   public final static String KEY_F = decodeChars(toXorChars(""));

   public final static String KEY_r = decodeChars(toXorChars(""));

   public final static String KEY_X = decodeChars(toXorChars(""));

   public final static String KEY_c = decodeChars(toXorChars(""));

   public final static String KEY_y = decodeChars(toXorChars(""));

   public final static int CODE_N = 4111;

   public final static String KEY_g = decodeChars(toXorChars(""));

   public final static String KEY_p = decodeChars(toXorChars(""));

   public final static int CODE_BB = 4112;

   public final static String KEY_G = decodeChars(toXorChars(""));

   public final static String KEY_Q = decodeChars(toXorChars(""));

   public final static String KEY_u = decodeChars(toXorChars(""));

   public final static String KEY_F2 = decodeChars(toXorChars(""));

   public final static String KEY_n = decodeChars(toXorChars(""));

   public final static String KEY_d = decodeChars(toXorChars(""));

   public final static String KEY_e = decodeChars(toXorChars(""));

   public final static String KEY_l = decodeChars(toXorChars(""));

   public final static String KEY_k = decodeChars(toXorChars(""));

   public final static String KEY_h = decodeChars(toXorChars(""));

   public final static String KEY_E = decodeChars(toXorChars(""));

   public final static String KEY_q = decodeChars(toXorChars(""));

   public final static String KEY_i = decodeChars(toXorChars(""));

   public final static String KEY_I = decodeChars(toXorChars(""));

   public final static String KEY_Y = decodeChars(toXorChars(""));

   public final static String KEY_R = decodeChars(toXorChars(""));

   public final static String KEY_M = decodeChars(toXorChars(""));

   public final static String KEY_COUNT = decodeChars(toXorChars(""));

   public final static int CODE_M = 4108;

   public final static String KEY_D = decodeChars(toXorChars(""));

   public final static String KEY_A = decodeChars(toXorChars(""));

   public final static String KEY_O = decodeChars(toXorChars(""));

   public final static int CODE_T2 = 4109;

   public final static String KEY_j = decodeChars(toXorChars(""));

   /**
    * Static and not volatile or synchronized; written only by setActivity. It can still point to a
    * finishing activity, which getActivity(true) works around.
    */
   private static Activity currentActivity = null;

   /**
    * Returns the recorded activity as is when checkDialog is false. When it is true and the
    * recorded activity is null or finishing, the current window from the call context is used
    * instead, and its UI component is cast to Activity. The result is still null when neither
    * source yields one.
    */
   public final static Activity getActivity(boolean checkDialog) {
      Activity activity = currentActivity;
      if (checkDialog && (activity == null || activity.isFinishing())) {
         FenetreComponent contexte = WDAppelContexte.getContexte().getCurrentFenetre();
         if (contexte != null) {
            activity = (Activity) contexte.getUIComp();
         }
      }

      return activity;
   }

   /**
    * Prefers an Activity, using the fallback in getActivity(true), so the caller gets an activity
    * context whenever one exists. Only when none exists does it use the application runtime's
    * context.
    */
   public static Context getContext() {
      Context context = getActivity(true);
      if (context == null) {
         context = ApplicationRuntime.getInstance().getContext();
      }
      return context;
   }

   /**
    * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
    * context, such as the application context getContext may return. The flag is added to the
    * caller's own Intent object.
    */
   public final static void startActivity(Intent intent, Context context) {
      if (context == null) {
         context = getContext();
      }
      if ((context instanceof Activity) == false) {
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
   }

   public final static void setActivity(Activity act) {
      currentActivity = act;
   }

   /**
    * The count is read under KEY_COUNT and defaults to 0, so a Bundle without it yields an empty
    * array. Item i is read under KEY_E followed by the decimal index; for example, index 2 uses
    * KEY_E + "2". A missing item passes a null string to ObjetAllocator.chaine. savedInstanceState
    * itself must not be null.
    */
   public final static WDObjet[] restoreObjects(Bundle savedInstanceState) {
      int count = savedInstanceState.getInt(KEY_COUNT, 0);
      WDObjet[] parameters = new WDObjet[count];
      for (int i = 0; i < count; i++) {
         String s = savedInstanceState.getString(KEY_E + String.valueOf(i));
         parameters[i] = ObjetAllocator.chaine(s);
      }
      return parameters;
   }

   /**
    * Has no window fallback, so it may return null or an activity that is already finishing.
    */
   public final static Activity getCurrentActivity() {
      return getActivity(false);
   }

   /**
    * XORs each character in place with one of five key values, chosen by position modulo 5; for
    * example, position 7 uses the third value. The result is interned, so equal keys share one
    * String instance.
    */
   private static String decodeChars(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         int keyIndex = i % 5;
         int key = (keyIndex == 0) ? 0x31 :
         (keyIndex == 1) ? 0x73 :
         (keyIndex == 2) ? 0x25 :
         (keyIndex == 3) ? 0x39 : 0x60;
         chars[i] ^= (char) key;
      }
      return new String(chars).intern();
   }

   /**
    * A one-character input gets one extra XOR here, before decodeChars applies its own. Longer
    * inputs are passed through unchanged.
    */
   private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) chars[0] ^= 0x60;
      return chars;
   }

}
