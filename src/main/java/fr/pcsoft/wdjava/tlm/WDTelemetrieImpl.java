/*
 * Runs a native-backed telemetry session for the running application. start resolves the target
 * URL from its argument or the application properties. If no session is running for that URL, it
 * gathers a persistent install identifier, a bundled resource's bytes and device, locale and
 * screen details, and passes them to initialize. It then registers a NetworkChangeReceiver, so
 * reportNetworkType resends the connection class after each network change. start, stop and
 * isStarted share started and currentUrl under the instance lock. Construction fails unless the
 * JNI library is already loaded.
 */
package fr.pcsoft.wdjava.tlm;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.net.NetUtils;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class WDTelemetrieImpl
  extends WDTelemetrie
{
  /**
   * Built once when the class loads, and every use below picks an entry by index, so reordering
   * entries changes what each call receives.
   */
  private final static String[] strings = new String[]
  { 
    decodeString(stringToChars("")),  //0
    decodeString(stringToChars("")),  //1
    decodeString(stringToChars("")),  //2
    decodeString(stringToChars("")),  //3
    decodeString(stringToChars("")),  //4
    decodeString(stringToChars("")),  //5
    decodeString(stringToChars("")),  //6
    decodeString(stringToChars("")),  //7
    decodeString(stringToChars("")),  //8
    decodeString(stringToChars("")),  //9
    decodeString(stringToChars("")),  //10
    decodeString(stringToChars("")),  //11
    decodeString(stringToChars("")),  //12
    decodeString(stringToChars("")),  //13
    decodeString(stringToChars("")),  //14
    decodeString(stringToChars("")),  //15
    decodeString(stringToChars("")),  //16
    decodeString(stringToChars(""))   //17
  };
  
  /**
   * Guarded by the instance lock in start, stop and isStarted. It becomes true only after
   * initialize succeeds and stays true until shutdown returns normally.
   */
  private boolean started=false;
  
  /**
   * URL of the last successful initialize. start compares a new URL to it, ignoring case, to
   * decide whether to register again.
   */
  private String currentUrl=null;
  
  /**
   * Stays 1000 until a successful initialize replaces it with fetchDelay(). getDelay reads it
   * without the lock.
   */
  private int delay=1000;
  
  public WDTelemetrieImpl()
  {
    // The inherited calls used here report failures through WDJNIException, so the object is
    // refused up front when the native library is not loaded.
    if (!WDJNIHelper.isLibraryLoaded())
      throw new IllegalStateException();
  }
  
	/**
	 * Transmet le type du réseau actif.
	 */
	final void reportNetworkType()
	{
    // getActiveNetworkInfo returns null when no network is active. In that case, or when the
    // network is not connected, nothing is sent.
    final NetworkInfo network = ((ConnectivityManager) ApplicationRuntime.getInstance().getSystemServiceByName(strings[15])).getActiveNetworkInfo();
    if (network != null  && network.isConnected())
    {
      // Codes sent: 0 for an unlisted connection type (or a mobile network without a
      // TelephonyManager), 1 for Ethernet, 2 for Wi-Fi or WiMAX, 3 for an unlisted mobile subtype,
      // 4 for EDGE/GPRS/1xRTT/CDMA/iDEN, 5 for the UMTS, EVDO and HSPA family, and 6 for LTE.
      int value = 0;
      switch(network.getType())
      {
        case ConnectivityManager.TYPE_ETHERNET:
          value = 1;
          break;
        case ConnectivityManager.TYPE_WIFI:
        case ConnectivityManager.TYPE_WIMAX:
          value = 2;
          break;
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
          final TelephonyManager tm = (TelephonyManager)ApplicationRuntime.getInstance().getSystemServiceByName(strings[16]);
          if (tm != null)
          {
          	// Raw subtype numbers are matched directly. For example, 13 yields 6, and an
          	// unrecognised subtype such as 0 falls to default and yields 3.
          	switch(tm.getNetworkType())
          	{
          		case 3 : // TelephonyManager.NETWORK_TYPE_UMTS :
          		case 5 : //TelephonyManager.NETWORK_TYPE_EVDO_0 :
          		case 6 : //TelephonyManager.NETWORK_TYPE_EVDO_A :
          		case 8 : // TelephonyManager.NETWORK_TYPE_HSDPA :
          		case 9 : // TelephonyManager.NETWORK_TYPE_HSUPA :
          		case 10 : //TelephonyManager.NETWORK_TYPE_HSPA :
          		case 12 : //TelephonyManager.NETWORK_TYPE_EVDO_B :
          		case 14 : //TelephonyManager.NETWORK_TYPE_EHRPD :
          		case 15 : //TelephonyManager.NETWORK_TYPE_HSPAP:
          			value = 5;
          			break;
          		case 13 : // TelephonyManager.NETWORK_TYPE_LTE :
          			value = 6;
          			break;
          		case 2 : // TelephonyManager.NETWORK_TYPE_EDGE :
          		case 1 : // TelephonyManager.NETWORK_TYPE_GPRS :
          		case 7 : // TelephonyManager.NETWORK_TYPE_1xRTT :
          		case 4 : // TelephonyManager.NETWORK_TYPE_CDMA :
          		case 11 : // TelephonyManager.NETWORK_TYPE_IDEN:
          			value = 4;
          			break;
          		default:
          			value = 3;
          			break;
          	}
          }
          break;
        default:
          break;
      }
      
      try
      {
        // Native failures are logged and swallowed, so none escapes to start or to the broadcast
        // receiver.
        setNetworkType(value);
      }
      catch(final WDJNIException _jniException_)
      {
        AssertChecks.logError(strings[4], _jniException_);
      }
    }
	}

  @Override
  public final synchronized void stop()
  {
    // If shutdown throws, started stays true, the session still counts as running, and a later
    // stop tries again.
    if (started)
    {
      try
      {
        shutdown();
        started = false;
      }
      catch(final WDJNIException _jniException_)
      {
        AssertChecks.logError(strings[17], _jniException_);
      }
    }
  }
  
  @Override
  public final synchronized void start(final String _tlmURL_)
  {
    // A null or empty argument, or one equal to strings[11], falls back to the TLM option in the
    // application properties.
    String url = _tlmURL_;
    // Récupération de l'url dans les propriétés de l'application
    if (StringUtils.isNullOrEmpty(url) || url.equals(strings[11]))
    {
      final String configUrl = ApplicationProperties.getString(AppOption.TLM, strings[2], "");
      // When a first URL part is found, that part plus three more characters is cut off; for
      // example, a 5-character part drops the first 8 characters. The shortened form is kept only
      // if it starts with one of two accepted prefixes; otherwise the full configured value is
      // used.
      String protocol = NetUtils.extractUrlParts(configUrl, 1);
      if (!StringUtils.isNullOrEmpty(protocol))
      {
        url = configUrl.substring(protocol.length() + 3);
        if (!url.toLowerCase().startsWith(strings[7]) && !url.toLowerCase().startsWith(strings[5]))
          url = configUrl;
      }
      else
      {
        url = configUrl;
      }
    }
    
    // If a session is already running on the same URL (ignoring case), start does nothing. A
    // different URL stops the session first, which works because the lock is re-entrant, and then
    // registers again.
    boolean sendRegistration = !started;
    if (!sendRegistration)
    {
      if (!url.equalsIgnoreCase(currentUrl))
      {
        stop();
        sendRegistration = true;
      }
    }
    
    if (sendRegistration)
    {
      final String key   = ApplicationProperties.getString(AppOption.TLM, strings[13], "");
      final SharedPreferences settings = ApplicationRuntime.getInstance().getDefaultPreferences();
      // The install identifier is generated once and committed synchronously, so every later
      // registration from this install reuses it.
      String oid = settings.getString(strings[0],null);
      if (StringUtils.isNullOrEmpty(oid))
      {
        // Les données de télémétrie pas encore initialisées
        oid = RandomUtils.newUuid(0);
        // Stocker l'identifiant de l'application !
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(strings[0], oid);
        editor.commit();
      }
      
      byte[] pwd = null;
      try
      {
        // A missing resource gives an empty array and registration continues. An IOException
        // leaves pwd null and start returns without initializing; after a URL change, the old
        // session then stays stopped.
        final InputStream is = this.getClass().getClassLoader().getResourceAsStream(strings[6]);
        if (is == null) {
          pwd = new byte[0];
        } else {
          pwd = StreamUtils.readBytes(is);
        }
      }
      catch(final IOException _e_)
      {
        // Ignorer volontairement
      }
      
      AssertChecks.assertNotNull(pwd, strings[12]);
      if (pwd == null)
        return;
      
      final String model = StringUtils.format(strings[3], new String[]{Build.MANUFACTURER,Build.MODEL});
      final String os    = StringUtils.format(strings[10], new String[]{DeviceUtils.getAndroidVersion(), DeviceUtils.getCodename()});
      final String app = ApplicationProperties.getString(AppOption.SYSTEM, strings[1], "");
      // Total memory in bytes divided by 1048576 gives MiB; for example, 4294967296 bytes sends
      // 4096.
      final int ram      = (int)(DeviceUtils.getTotalMemory() / 1048576L);
      final Locale currentLocale = Locale.getDefault();
      final int language = StringTable.getLocaleId(currentLocale);
      final String country = currentLocale.getCountry();
      final int appLang    = ApplicationRuntime.getInstance().getLanguage();
      final PlatformCompat ctx = PlatformCompat.getInstance();
      final Point screenSize = ctx.getScreenSize(true);
      final int dpi = ScreenUnits.getDensityDpi();
      
      try
      {
        // Any exception, not only WDJNIException, is logged and leaves started false. currentUrl
        // and delay then keep their previous values.
        initialize(url,key,pwd,oid,model,os,app,ram,language,country,appLang,screenSize.x,screenSize.y,dpi);
        started = true;
        currentUrl = url;
        delay = fetchDelay();
      }
      catch(final Exception _jniException_)
      {
        AssertChecks.logError(strings[14], _jniException_);
        started = false;
      }
      
      if (started)
      {
        try
        {
          final ApplicationRuntime ctx1 = ApplicationRuntime.getInstance();
          // A missing permission throws PermissionException, which skips receiver registration and
          // sends network type 0 once. Other exceptions here escape start with started already
          // true.
          PermissionManager.ensurePermissionGranted(strings[9]);
          ctx1.getContext().registerReceiver(new NetworkChangeReceiver(this), new IntentFilter(strings[8]));
          reportNetworkType();
        }
        catch(PermissionException pex) {
          try
          {
            // Permission non accordée : aucun type de réseau transmis
            setNetworkType(0);
          }
          catch(final WDJNIException _jniException_)
          {
            AssertChecks.logError(strings[4], _jniException_);
          }
        }
      }
    }
  }
    
  @Override
  public final synchronized boolean isStarted()
  {
    return started;
  }

  @Override
	public final int getDelay()
	{
		return delay;
	}
	
	/**
	 * Décode une chaîne chiffrée par XOR.
	 */
	private static String decodeString(final char[] cryptedChars) {
	  // Each character is XORed in place with a key chosen by its index modulo 5; for example,
	  // index 7 uses case 2, key 110. The input array is overwritten and the resulting string is
	  // interned.
	  final int length = cryptedChars.length;
	  char key = 0;
	  for(int i=0;i<length;i++) {
	  	switch(i % 5) {
	  	  case 0:
	  	    key = (char)53;
	  	  	break;
  	  	case 1:
  	  		key = (char)77;
  	  		break;
  	  	case 2:
  	  		key = (char)110;
  	  		break;
  	  	case 3:
  	  		key = (char)92;
  	  		break;
  	  	default:
  	  		key = (char)78;
  	  }
	  	cryptedChars[i] = (char)(cryptedChars[i] ^ key);
	  }
	  return new String(cryptedChars).intern();
	}

	private static char[] stringToChars(final String cryptedString)
	{
	  // A one-character input is XORed with 78 here and again with the index-0 key in
	  // decodeString. Longer inputs pass through unchanged.
	  final char[] cryptedChars = cryptedString.toCharArray();
	  if (cryptedChars.length == 1)
	    cryptedChars[0] = (char)(cryptedChars[0] ^ 78);
	  return cryptedChars;
	}
}
