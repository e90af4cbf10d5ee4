/*
 * Static helpers that answer device questions for the Android runtime: logging through
 * android.util.Log, SDK level and codename checks, memory and storage sizes, permission-gated
 * external storage, IMEI and vibration, night mode, keyboard and Google Play services. Keys, file
 * paths, service names, permission names and comparison values all come from the strings table.
 * That table is filled once at class initialisation by passing each entry through prepareChars and
 * then decodeChars. The only other shared state is customRomCache, computed by the first
 * isCustomRom call and reused after that. Several helpers test the SDK level first and take an
 * older API path below it.
 */
package fr.pcsoft.wdjava.core.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.ui.dialogue.MsgBoxManager;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device utilities for the Android runtime.
 */
public class DeviceUtils {

  // <editor-fold defaultstate="collapsed" desc="Level constants">
  public static final int LEVEL_VERBOSE = 2;
  /**
   * LEVEL_VERBOSE, LEVEL_DEBUG and LEVEL_INFO hold the same numbers as Log.VERBOSE, Log.DEBUG and
   * Log.INFO, so log() can mix them with Log constants in one switch without duplicate case
   * labels.
   */
  public static final int LEVEL_INFO = 4;
  public static final int LEVEL_WARNING = 1;
  public static final int LEVEL_DEBUG = 3;
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Log helpers">
  private static void log(String message, int level, boolean prependPackageName) {
    // The tag is the application title, read again on every call.
    String tag = ApplicationRuntime.getInstance().getAppTitle();
    if (prependPackageName) {
      tag += "";
    }
    // A null message is replaced so that Log never receives a null text.
    String text = message != null ? message : "";
    // The cases cover Android priorities 2, 3 and 4 through the LEVEL_ constants and 5, 6 and 7
    // through Log.WARN, Log.ERROR and Log.ASSERT.
    switch (level) {
      case LEVEL_VERBOSE:
        Log.v(tag, text);
        break;
      case LEVEL_DEBUG:
        Log.d(tag, text);
        break;
      case LEVEL_INFO:
        Log.i(tag, text);
        break;
      case Log.WARN:
        Log.w(tag, text);
        break;
      case Log.ERROR:
        Log.e(tag, text);
        break;
      case Log.ASSERT:
        Log.println(Log.ASSERT, tag, text);
        break;
      default:
        // Any other level first reports an assertion failure and then still writes the text.
        AssertChecks.assertAlways(strings[1]);
        // unknown levels are still logged as verbose
        Log.v(tag, text);
    }
  }

  /**
   * The public wrappers fix the Android priority. All of them pass true for prependPackageName
   * except logErrorRaw.
   */
  public static final void logError(String message) {
    log(message, Log.ERROR, true);
  }

  public static final void logDebug(String message) {
    log(message, Log.DEBUG, true);
  }

  public static final void logWarning(String message) {
    log(message, Log.WARN, true);
  }

  public static final void logErrorRaw(String message) {
    log(message, Log.ERROR, false);
  }

  public static final void logWtf(String message) {
    log(message, Log.ASSERT, true);
  }

  public static final void logInfo(String message) {
    log(message, Log.INFO, true);
  }

  /**
   * The codes here are not the LEVEL_ constants: 2 logs at debug, 3 at assert, 4 at error, and any
   * other value, 1 included, at info.
   */
  public static void logMessage(int level, String message) {
    switch (level) {
      case 2:
        logDebug(message);
        break;
      case 3:
        logWtf(message);
        break;
      case 4:
        logError(message);
        break;
      default:
        logInfo(message);
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Build / device info">
  public static final int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  public static final String getAndroidVersion() {
    return Build.VERSION.RELEASE;
  }

  public static final String getCodename() {
    return getCodenameForApi(getSdkVersion());
  }

  /**
   * API levels are grouped into ranges that share one table entry, so 21 and 22 both return
   * strings[23]. Every level below 3 or above 30 falls to the default entry.
   */
  public static final String getCodenameForApi(int api) {
    switch (api) {
      case 3:
        return strings[11];
      case 4:
        return strings[13];
      case 5:
      case 6:
      case 7:
        return strings[18];
      case 8:
        return strings[10];
      case 9:
      case 10:
        return strings[15];
      case 11:
      case 12:
      case 13:
        return strings[9];
      case 14:
      case 15:
        return strings[19];
      case 16:
      case 17:
      case 18:
        return strings[7];
      case 19:
      case 20:
        return strings[14];
      case 21:
      case 22:
        return strings[23];
      case 23:
        return strings[8];
      case 24:
      case 25:
        return strings[16];
      case 26:
      case 27:
        return strings[22];
      case 28:
        return strings[12];
      case 29:
        return strings[21];
      case 30:
        return strings[20];
      default:
        return strings[17];
    }
  }

  /**
   * Inclusive test: on a device running SDK 23, isSdkAtLeast(23) is true and isSdkAtLeast(24) is
   * false.
   */
  public static final boolean isSdkAtLeast(int api) {
    return getSdkVersion() >= api;
  }

  public static final boolean isSdkAtLeastVersion(AndroidVersion version) {
    return isSdkAtLeast(version.getNumero());
  }

  public static final boolean isSdkAtMost(int api) {
    return getSdkVersion() <= api;
  }

  /**
   * Computed only on the first call. Every later call returns the cached Boolean without reading
   * the property or the file again.
   */
  public static final boolean isCustomRom() {
    if (customRomCache == null) {
      // The property is lowercased so that the checks below are case-insensitive.
      String buildDescription = ApplicationProperties.getString(AppOption.SYSTEM, strings[25], strings[28]).toLowerCase();
      if (buildDescription.startsWith(strings[28]) || buildDescription.equals(strings[24])) {
        customRomCache = true;
      } else {
        customRomCache = false;
        // The fallback scan starts from false and only sets true when a matching line is found.
        File buildProp = new File(strings[27]);
        if (buildProp.exists()) {
          BufferedReader reader = null;
          try {
            reader = new BufferedReader(new FileReader(buildProp));
            String line;
            while ((line = reader.readLine()) != null) {
              line = line.toLowerCase();
              // A line counts only if it starts with one table entry and also contains another.
              // The first such line ends the scan.
              if (line.startsWith(strings[26])) {
                if (line.contains(strings[28])) {
                  customRomCache = true;
                  break;
                }
              }
            }
          } catch (IOException e) {
            // A read error is only logged. The false result stays cached, so the file is not tried
            // again.
            AssertChecks.logError(strings[29], e);
          } finally {
            // The reader is closed in finally whether the scan ends normally, breaks early or
            // throws.
            if (reader != null) {
              try {
                reader.close();
              } catch (IOException ignored) {
              }
            }
          }
        }
      }
    }
    return customRomCache;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Device identity">
  public static final String getDeviceName() {
    // Concatenates Build.BRAND, Build.PRODUCT and Build.DEVICE in that order.
    return new StringBuffer()
        .append(Build.BRAND)
        .append("")
        .append(Build.PRODUCT)
        .append("")
        .append(Build.DEVICE)
        .toString();
  }

  public static final boolean matchesDevice(DeviceModel model) {
    boolean match;
    // The ordinal map turns the enum's ordinal into the case number used below.
    switch (DeviceTypeOrdinalMap.ordinalMap[model.ordinal()]) {
      case 1:
        match = getDeviceName().equals(strings[40]);
        break;
      case 2:
        match = Build.MODEL.equals(strings[39]);
        break;
      case 3:
        match = Build.MODEL.equals(strings[41]);
        break;
      case 4:
        match = Build.MODEL.equals(strings[35]);
        break;
      case 5:
        // Cases 5 to 7 need both the model and the brand to match exactly, case-sensitively.
        match = Build.MODEL.equals(strings[34]) && Build.BRAND.equals(strings[37]);
        break;
      case 6:
        match = Build.MODEL.equals(strings[38]) && Build.BRAND.equals(strings[36]);
        break;
      case 7:
        match = Build.MODEL.equals(strings[33]) && Build.BRAND.equals(strings[37]);
        break;
      // A model whose ordinal maps to no listed case never matches.
      default:
        match = false;
    }
    return match;
  }

  public static final boolean isTablet() {
    // The boundary is inclusive: 7.0 counts as a tablet and 6.9 does not.
    return ScreenUnits.getScreenDiagonal() >= 7.0;
  }

  public static final boolean isDemoMode() {
    return false;
  }

  public static final boolean isLibraryAvailable() {
    try {
      // Class.forName loads and initialises the class when it is present. Only
      // ClassNotFoundException turns into false.
      Class.forName(strings[44]);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  public static PlatformType getPlatform() {
    return PlatformType.ANDROID;
  }

  public static boolean isEnabled() {
    return true;
  }

  public static String getUserAgent() {
    // The result is the table prefix directly followed by the Build.VERSION.RELEASE text.
    return strings[0] + getAndroidVersion();
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Memory / storage">
  public static final long getTotalMemory() {
    long total = 0;
    // From Jelly Bean on, the total comes from ActivityManager.MemoryInfo.totalMem, which is
    // already in bytes.
    if (isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN)) {
      ActivityManager am = (ActivityManager) ApplicationRuntime.getInstance()
          .getSystemServiceByName(strings[30]);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      am.getMemoryInfo(memoryInfo);
      total = memoryInfo.totalMem;
    } else {
      BufferedReader reader = null;
      try {
        // Below Jelly Bean, only the first line of a file is read and then split on a table
        // separator.
        FileReader fileReader = new FileReader(strings[32]);
        reader = new BufferedReader(fileReader, 8192);
        String meminfo = reader.readLine();
        String[] parts = meminfo.split(strings[31]);
        for (String part : parts) {
          Log.i(meminfo, part + "\t");
        }
        // The second token is multiplied by 1024 as a long, so a token of 2048 gives 2,097,152. An
        // IOException leaves the total at 0.
        total = Integer.valueOf(parts[1]) * 1024L;
        reader.close();
      } catch (IOException ignored) {
      } finally {
        StreamUtils.closeQuietly(reader);
      }
    }
    return total;
  }

  public static long getAvailableDataBytes() {
    // Measures the internal data partition.
    StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize;
    long blocks;
    // From API 18 the long getters are used. Older devices fall back to the int getters.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = stats.getBlockSizeLong();
      blocks = stats.getAvailableBlocksLong();
    } else {
      blockSize = stats.getBlockSize();
      blocks = stats.getAvailableBlocks();
    }
    // Both factors are already long, so 1,000,000 available blocks of 4096 bytes give
    // 4,096,000,000 without int overflow.
    return blocks * blockSize;
  }

  public static long getTotalDataBytes() {
    StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize;
    long blocks;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      blockSize = stats.getBlockSizeLong();
      blocks = stats.getBlockCountLong();
    } else {
      blockSize = stats.getBlockSize();
      blocks = stats.getBlockCount();
    }
    return blocks * blockSize;
  }

  public static final File getExternalStorageDir() throws FileError {
    // Permissions are requested only from Marshmallow on, because older versions grant them at
    // install time.
    if (isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
      try {
        PermissionManager.requestPermissions(strings[4], strings[5]);
      } catch (PermissionException e) {
        // A refused permission becomes FileError 101794 carrying the permission manager's message.
        throw new FileError(101794, e.getMessage());
      }
    }
    return Environment.getExternalStorageDirectory();
  }

  public static final long getStorageBytes(int type) throws FileError {
    // A refused permission propagates here as FileError before anything is measured.
    File external = getExternalStorageDir();
    long bytes = 0;
    if (external != null && external.exists()) {
      StatFs stats = new StatFs(external.getPath());
      // Type 4 asks for the total size. Every other value asks for the available space.
      if (type == 4) {
        // The cast to long makes the product long before multiplying, so 1,000,000 blocks of 4096
        // bytes do not wrap past Integer.MAX_VALUE.
        bytes = (long) stats.getBlockCount() * stats.getBlockSize();
      } else {
        bytes = (long) stats.getAvailableBlocks() * stats.getBlockSize();
      }
    }
    // The result is 0 when the directory is null or does not exist.
    return bytes;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="System settings / permissions">
  public static final String getImei() throws ErrorCodeException {
    try {
      // The permission must be obtained first. A refusal is rethrown as ErrorCodeException with
      // its message.
      PermissionManager.requestPermissions(strings[42]);
    } catch (PermissionException e) {
      throw new ErrorCodeException(e.getMessage());
    }
    TelephonyManager service = (TelephonyManager) ApplicationRuntime.getInstance()
        .getSystemServiceByName(strings[43]);
    // Oreo and later read getImei and earlier versions getDeviceId. A missing service yields an
    // empty string.
    return service != null
        ? (isSdkAtLeastVersion(AndroidVersion.OREO)
               ? service.getImei()
               : service.getDeviceId())
        : "";
  }

  public static final String getSystemSettingString() {
    ContentResolver cr = ApplicationRuntime.getInstance().getResolver();
    // Both a missing resolver and an unset setting give an empty string, never null.
    if (cr != null) {
      String value = Settings.System.getString(cr, strings[6]);
      return value == null ? "" : value;
    }
    return "";
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="UI mode">
  /**
   * Detects the night mode mask.
   *
   * @return -1 if the UI mode is unknown, 1 for night and 2 for day.
   */
  public static int getUiMode() {
    // Masking keeps only the night-mode bits and drops the UI type bits, so the switch compares
    // those bits alone.
    int uiMode = ApplicationRuntime.getInstance().getAppResources().getConfiguration().uiMode
        & Configuration.UI_MODE_NIGHT_MASK;
    switch (uiMode) {
      case Configuration.UI_MODE_NIGHT_NO:
        return 2;
      case Configuration.UI_MODE_NIGHT_YES:
        return 1;
      // Zero is the undefined night-mode value.
      case 0:
        return -1;
      default:
        AssertChecks.assertAlways(strings[45]);
        return -1;
    }
  }

  public static boolean hasQwertyKeyboard() {
    return ApplicationRuntime.getInstance().getAppResources().getConfiguration().keyboard
        == Configuration.KEYBOARD_QWERTY;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Vibration / Google Play">
  public static final void vibrate(long[] pattern) {
    // Without the permission the call returns silently and does not throw.
    if (ApplicationRuntime.getInstance().getContext().checkCallingOrSelfPermission(strings[47])
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    Vibrator vibrator = (Vibrator) ApplicationRuntime.getInstance()
        .getSystemServiceByName(strings[48]);
    if (vibrator != null) {
      // A one-element array is a single vibration of that many milliseconds. Any other array is a
      // timing pattern, played once because the repeat index is -1.
      if (pattern.length == 1) {
        vibrator.vibrate(pattern[0]);
      } else {
        vibrator.vibrate(pattern, -1);
      }
    }
  }

  public static final void vibrateFor(int duration) {
    // Wrapping the duration in a one-element array sends it down the single-vibration path of
    // vibrate.
    vibrate(new long[]{duration});
  }

  public static final void checkGooglePlayServices() throws ErrorCodeException {
    int status = GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(ApplicationRuntime.getInstance().getContext());
    // Nothing happens when Play services report SUCCESS.
    if (status != ConnectionResult.SUCCESS) {
      String statusString = GoogleApiAvailability.getInstance().getErrorString(status);
      // The user is asked only for a resolvable error. The method returns normally only if that
      // user confirms. Otherwise the error string and status code are thrown.
      if (!GoogleApiAvailability.getInstance().isUserResolvableError(status)
          || !MsgBoxManager.getInstance().confirmMessage(status, statusString)) {
        throw new ErrorCodeException(statusString, status);
      }
    }
  }

  public static final int getProcessId() {
    return Process.myPid();
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="X86 detection">
  public static final boolean isX86() {
    boolean match;
    // From Lollipop the first entry of SUPPORTED_ABIS, the preferred ABI, is tested. Older
    // versions test Build.CPU_ABI.
    if (isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)) {
      match = Build.SUPPORTED_ABIS[0].contains(strings[46]);
    } else {
      match = Build.CPU_ABI.contains(strings[46]);
    }
    return match;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="External storage status">
  @Deprecated
  public static final int getExternalStorageStatus() {
    String state = Environment.getExternalStorageState();
    // Calling equals on the constant side means a null state returns 0 instead of throwing.
    if (strings[3].equals(state)) {
      return 1;
    }
    return strings[2].equals(state) ? 2 : 0;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="String obfuscation support">
  private static final String[] strings = {
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars("")),
      decodeChars(prepareChars(""))
  };

  // Cached result of the custom ROM detection, null until computed
  private static Boolean customRomCache = null;

  /**
   * Each character is XORed in place with a key chosen by its position, cycling through 57, 112,
   * 12, 97 and 14. For example, index 7 gives 7 % 5 = 2, so the key is 12.
   */
  private static String decodeChars(char[] c) {
    int len = c.length;
    for (int i = 0; len > i; i++) {
      char character = c[i];
      int keyIndex = i % 5;
      int key = keyIndex != 0
          ? (keyIndex != 1
              ? (keyIndex != 2
                  ? (keyIndex != 3 ? 14 : 97)
                  : 12)
              : 112)
          : 57;
      c[i] = (char)(character ^ key);
    }
    // Interning makes equal decoded texts share one String instance.
    return new String(c).intern();
  }

  /**
   * Only a one-character input is XORed with 14 here. Combined with key 57 at index 0 in
   * decodeChars, that character is XORed with 55 overall. Longer inputs pass through unchanged.
   */
  private static char[] prepareChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 14);
    }
    return chars;
  }
  // </editor-fold>

  // Autres noms des méthodes ci-dessus

  /** @see #getPlatform() */
  public static PlatformType getPlateforme() {
    return getPlatform();
  }

  /** @see #isSdkAtLeastVersion(AndroidVersion) */
  public static final boolean isAtLeast(AndroidVersion version) {
    return isSdkAtLeastVersion(version);
  }

  /** @see #isSdkAtLeastVersion(AndroidVersion) */
  public static final boolean isApiLevelAtLeast(AndroidVersion version) {
    return isSdkAtLeastVersion(version);
  }

  /** @see #isSdkAtLeast(int) */
  public static final boolean isVersionAtLeast(int api) {
    return isSdkAtLeast(api);
  }

  /** @see #logDebug(String) */
  public static final void tracer(String message) {
    logDebug(message);
  }
}
