/*
 * Answers power questions for the application: whether the device is charging or on mains, battery
 * percentage, and whether it is exempt from battery optimizations; it also opens related system
 * settings screens. One wake flag is kept for charging and one for battery. The flag matching the
 * current charging state is applied to every open window through setSleepActive. A StateReceiver
 * is registered only while the two flags differ. Broadcast actions, extra keys and other text come
 * from the strings table, built once at class load by prepareKey and decode.
 */
package fr.pcsoft.wdjava.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.Iterator;

public class PowerState {
  private static final int MODE_NONE = 0;
  public  static final int MODE_SCREEN = 1;
  public  static final int MODE_TWO = 2;
  public  static final int MODE_THREE = 3;
  public  static final int MODE_ALL = 4;

  private static final String[] strings = new String[] {
    /* 0 */ decode(prepareKey("")),
    /* 1 */ decode(prepareKey("")),
    /* 2 */ decode(prepareKey("")),
    /* 3 */ decode(prepareKey("")),
    /* 4 */ decode(prepareKey("")),
    /* 5 */ decode(prepareKey("")),
    /* 6 */ decode(prepareKey("")),
    /* 7 */ decode(prepareKey("")),
    /* 8 */ decode(prepareKey("")),
    /* 9 */ decode(prepareKey("")),
    /* 10 */ decode(prepareKey("")),
  };

  /**
   * Wake flag applied while charging, batteryEnabled being the one applied otherwise; both are
   * written by applyWakeSettings.
   */
  static boolean chargingEnabled = true;
  static boolean batteryEnabled = true;
  private static final int STATE_OFF    = 0;
  private static final int STATE_ON     = 1;
  private static final int SOURCE_AC    = 1;
  private static final int SOURCE_USB   = 2;
  private static final int SOURCE_WIRELESS = 1;
  /**
   * Non-null only between startListening and stopListening.
   */
  private static BroadcastReceiver powerReceiver=null;
  
  public static boolean isCharging(Context context) {
    return 
      DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)
      ? PowerState.isChargingOnMarshmallowSdk(context)
      : PowerState.isChargingOnPreMarshmallowSdk(context)
      ;
}
  
  /**
   * Returns false when no BatteryManager service is available.
   */
  private static boolean isChargingOnMarshmallowSdk(Context context) {
    boolean isCharging = false;
    BatteryManager bm = (BatteryManager) context.getSystemService(BatteryManager.class);
    if(bm != null) {
      isCharging = bm.isCharging();
    }
    return isCharging;
  }

  private static boolean isChargingOnPreMarshmallowSdk(Context context) {
      // Registering a null receiver only returns the current sticky broadcast for the filter, so
      // nothing stays registered.
      Intent intent = context.registerReceiver(null, new IntentFilter(strings[0]));
      boolean isCharging = false;
      // -1 when the extra is missing, which matches neither branch's constant, so the result is
      // false.
      int plugged = intent.getIntExtra(strings[1], -1);
      if(plugged == BatteryManager.BATTERY_PLUGGED_USB) {
        plugged = intent.getIntExtra(strings[1], BatteryManager.BATTERY_PLUGGED_AC);
        if(plugged != BatteryManager.BATTERY_STATUS_DISCHARGING && plugged != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
          isCharging = true;
        }
      }
      else {
        isCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC;
    }
      return isCharging;
  }

  public static final boolean isPluggedIn() {
    Intent intent = ApplicationRuntime.getInstance().getContext().registerReceiver(null, new IntentFilter(strings[0]));
    // True only when the extra equals 1; a missing extra yields -1 and false.
    return intent.getIntExtra(strings[1], -1) == SOURCE_AC;
  }

  public static final int getBatteryLevel() throws CodedException {
    Intent intent = ApplicationRuntime.getInstance().getContext().registerReceiver(null, new IntentFilter(strings[0]));
    int level     = intent.getIntExtra(strings[9], -1);
    int scale     = intent.getIntExtra(strings[8], -1);
    // Rounds up: level 1 of scale 3 gives 33.33, reported as 34, and 37 of 50 gives 74. A missing
    // extra or a zero scale throws instead.
    if(level >= 0 && scale > 0) {
      return (int) Math.ceil((level / (float) scale) * 100);
    }
    throw new CodedException("");
  }
  
  public static final void applyWakeSettings(boolean enabled,int whataboutlist) {
    // Bit 2 sets the charging flag and bit 1 the battery flag, so MODE_THREE (3) sets both.
    if((whataboutlist & MODE_TWO) > 0) {
      chargingEnabled = enabled;
    }
    
    if((whataboutlist & MODE_SCREEN) > 0) {
      batteryEnabled = enabled;
    }
    Context context = ApplicationRuntime.getInstance().getContext();
    
    // The updated flags take effect at once for the current power state.
    setSleepActive(isCharging(context) ? chargingEnabled : batteryEnabled);
    
    // A receiver is needed only while the flags differ, since only then does a charging change
    // alter which flag applies.
    if(chargingEnabled != batteryEnabled) {
      startListening(context);
    }
    else {
      stopListening(context);
    }
  }
  
  static final void setSleepActive(boolean active) {
    ApplicationRuntime application = ApplicationRuntime.getInstance();
    // Does nothing when the requested state already matches the application's silent mode.
    if(active != application.isSilentMode()) {
      WDFenetre fenetre;
      Iterator<FenetreComponent> iterator = application.getWindowIterator();
      while(iterator.hasNext()) {
        // Each window component is cast to WDFenetre; the mode is recorded only after every window
        // is updated.
        fenetre = (WDFenetre) iterator.next();
        fenetre.setVeilleActive(active);
      }
      application.setSilentMode(active);
    }
  }

  public static int getBatteryOptimization() {
    boolean ignoringOptimization = false;
    Context context = ApplicationRuntime.getInstance().getContext();
    String packageName = context.getPackageName();
    PowerManager pm = (PowerManager) context.getSystemService(strings[10]);
    if(pm.isIgnoringBatteryOptimizations(packageName)) {
      ignoringOptimization = true;
    }
    // 0 means the package is exempt from battery optimizations, 1 that it is not.
    return ignoringOptimization ? 0 : 1;
  }

  public static void openSettings(int setting) {
    Intent intent = new Intent();
    Context context = ActivityContext.getContext();
    String packageName = context.getPackageName();

    switch(setting) {
      case 0 : {
        intent.setAction(strings[4]);
        break;
      }

      case 1 : {
        intent.setAction(strings[7]);
        // Setting 1 targets this application by appending its package name to a prefix string.
        intent.setData(Uri.parse(strings[6] + packageName));
        break;
      }

      default : {
        // Any setting other than 0 or 1 reports a localized error.
        WDErreurManager.reportError(LocalizedMessages.getMessage(strings[5], new String[0]));
        break;
      }

    }
    ActivityContext.startActivity(intent, context);
  }
  
  private static final void startListening(Context context) {
    // The null check prevents a second receiver; one receiver serves both filters, so the single
    // unregisterReceiver in stopListening removes both.
    if(powerReceiver == null) {
        powerReceiver = new StateReceiver();
        context.registerReceiver(powerReceiver, new IntentFilter(strings[3]));
        context.registerReceiver(powerReceiver, new IntentFilter(strings[2]));
    }
  }
  
  private static final void stopListening(Context context) {
    if(powerReceiver != null) {
      context.unregisterReceiver(powerReceiver);
      powerReceiver = null;
    }
  }
  
  // Fonction de décodage des chaines binaires -------------------------------------------------------------------------------------------
  private static String decode(char[] tabComp) {
    // XORs each char with one of five fixed values chosen by its index modulo 5, writes it back
    // into the given array and returns the interned string.
    final int t = tabComp.length;
    for(int i=0; t>i; i++) {
      char car = tabComp[i];
      switch(i%5) {
        case 0 : car ^= 49;break;
        case 1 : car ^= 50;break;
        case 2 : car ^= 72;break;
        case 3 : car ^= 81;break;
        case 4 : car ^= 20;break;
      }
      tabComp[i] = car;
    }
    return new String(tabComp).intern();
  }
  
  private static char[] prepareKey(String key) {
    char[] tab = key.toCharArray();
    // Only a one-char key gets an extra XOR with 20 before decode; longer keys pass through
    // unchanged.
    if(tab.length == 1) {
      tab[0] ^=  20;
    }
    return tab;
  }
}
