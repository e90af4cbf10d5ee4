/*
 * Reads and changes screen brightness through Settings.System, with levels given as a percentage
 * from 0 to 100 and mapped onto the system's 0 to 255 scale. Each write also sets the current
 * window's own brightness so the change shows at once. AUTO_BRIGHTNESS switches the system to
 * automatic mode and clears the window override. setAutoBrightness is built on isAutoBrightness,
 * getBrightness and setBrightness.
 */
package fr.pcsoft.wdjava.auth;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class ScreenBrightness {
  public static final int AUTO_BRIGHTNESS = -1;

  private static final int MODE_OFF = 0;
  private static final int MODE_ON  = 1;

  /**
   * Settings key for the automatic mode, holding MODE_ON or MODE_OFF.
   */
  private static final String brightnessModeKey = decode(prepareKey(""));

  private static final String[] strings = new String[] {
    /* 0 */ decode(prepareKey("")),
    /* 1 */ decode(prepareKey("")),
    /* 2 */ decode(prepareKey("")),
  };

  public static final boolean isAutoBrightness() {

    // Returns false on older SDKs, without a context, or when the setting is missing, which is
    // also logged.
    if(DeviceUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero()) {
      Context context = ApplicationRuntime.getInstance().getContext();
      if(context != null) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
          return Settings.System.getInt(contentResolver, brightnessModeKey) == MODE_ON;
        }
        catch(Settings.SettingNotFoundException e) {
          AssertChecks.logError(strings[2], e);
        }
      }
    }
    return false;
  }

  public static final void setBrightness(int brightness) throws CodedException {
      Context context = ApplicationRuntime.getInstance().getContext();
      if(context != null) {
        try {
          // Permission is requested before any write; a refusal arrives as a PermissionException
          // and becomes CodedException 101796.
          PermissionManager.requestPermissions(new String[] {strings[0]});

          ContentResolver contentResolver = context.getContentResolver();
          WDFenetre fenetre = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
          // -1 is taken as the automatic request before any clamping.
          if(brightness == AUTO_BRIGHTNESS) {
            if(DeviceUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero()) {
              Settings.System.putInt(contentResolver, brightnessModeKey, MODE_ON);
              if(fenetre != null) {
                Window window = fenetre.getActivite().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Clearing the override lets the window follow the system's automatic level.
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                window.setAttributes(lp);
              }
            }
          }
          else {
            // Percent to 0..255, clamped: 40 gives 102, 150 gives 382.5 clamped to 255, -5 gives
            // 0.
            brightness = (int) Math.round(Math.min(255, Math.max(0, brightness * 2.55)));

              if(DeviceUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero()) {
                Settings.System.putInt(contentResolver, brightnessModeKey, MODE_OFF);
              }

            Settings.System.putInt(contentResolver, strings[1] , brightness);
            if(fenetre != null) {
              Window window = fenetre.getActivite().getWindow();
              WindowManager.LayoutParams lp = window.getAttributes();
              // Window brightness is a 0..1 fraction, so 102 gives 0.4.
              lp.screenBrightness = (float) brightness / (float) 255;
              window.setAttributes(lp);

              // A BrightnessRestorer bound to this window is added as an activity listener after
              // each manual change.
              fenetre.ajouterEcouteurActivite(new BrightnessRestorer(fenetre));
            }
          }
        }
        catch(PermissionException e) {
          throw new CodedException(101796, e.getMessage());
        }
      }
    }

  public static final void setAutoBrightness(boolean autoBrightness) throws CodedException {
      if(autoBrightness != isAutoBrightness()) {
        if(autoBrightness) {
          setBrightness(AUTO_BRIGHTNESS);
        }
        else {
          // Turning automatic mode off writes the stored level back, read as a percentage, in
          // manual mode.
          setBrightness(getBrightness());
        }
      }
  }

  public static final int getBrightness() {
    int brightness = -1;
    Context context = ApplicationRuntime.getInstance().getContext();
    if(context != null) {
      try {
        // 255 maps to 100 and 128 to 50 (50.2 rounded); a missing setting or no context leaves -1.
        brightness = (int) Math.round((Settings.System.getInt(context.getContentResolver(), strings[1]) / (double) 255) * 100.000);
      }
      catch(Settings.SettingNotFoundException e) {
      }
    }
    return brightness;
  }
  
  // Fonction de décodage des chaines binaires -------------------------------------------------------------------------------------------
  private static String decode(char[] tabComp) {
    // XORs each char with one of five fixed values chosen by its index modulo 5, writes it back
    // and returns the interned string.
    final int t = tabComp.length;
    for(int i=0; t>i; i++) {
      char car = tabComp[i];
      switch(i%5) {
        case 0 : car ^= 87;break;
        case 1 : car ^= 65;break;
        case 2 : car ^= 46;break;
        case 3 : car ^= 98;break;
        case 4 : car ^= 27;break;
      }
      tabComp[i] = car;
    }
    return new String(tabComp).intern();
  }
  
  private static char[] prepareKey(String key) {
    char[] tab = key.toCharArray();
    // Only a one-char key gets an extra XOR with 27 before decode.
    if(tab.length == 1) {
      tab[0] ^=  27;
    }
    return tab;
  }
}
