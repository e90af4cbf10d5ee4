/*
 * Wraps the platform WifiManager in static operations: scanning, reading the current connection,
 * switching the radio, and adding, listing, removing and connecting to saved network
 * configurations. Most operations obtain the manager through getWifiManager, which throws
 * NetException instead of returning null, and scanNetworks, addNetwork, listConfiguredNetworks and
 * connect refuse to run while Wi-Fi is off. Shared static state ties the calls together: callback
 * and scanReceiver hold the scan listener installed by setScanCallback, stateReceiver is dropped
 * after each scan, and networkEnabled records that connect ran so cleanup later re-enables every
 * configured network. Security labels are compared against entries of the strings table, built
 * once by toXorChars.
 */
package fr.pcsoft.wdjava.net;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WifiUtils {
	/**
	 * Set by setScanCallback and reset to null by clearCallback; package-visible so other classes
	 * of the package can read it.
	 */
	static WDCallback callback = null;
	/**
	 * Unregistered and reset to null by unregisterStateReceiver, so that method does nothing when
	 * called a second time.
	 */
	static BroadcastReceiver stateReceiver = null;
	/**
	 * Non-null only while a receiver registered by setScanCallback is attached to the application
	 * context; at most one is registered at a time.
	 */
	private static BroadcastReceiver scanReceiver = null;

	/**
	 * Set to true by connect just before it enables a network exclusively, and never reset to
	 * false in this class; cleanup uses it to decide whether to touch the saved networks.
	 */
	private static boolean networkEnabled = false;

	static {
		// Runs when the class is first initialized, so the NetworkStarter listener is registered
		// before any static method here executes.
		ApplicationRuntime.getInstance().addListener(new NetworkStarter());
	}

	/**
	 * Releases the scan callback and receiver, then the state receiver, then, only if connect has
	 * run, calls enableNetwork on every saved network. Any exception from that last step,
	 * including a missing manager, is swallowed so cleanup always completes.
	 */
	static void cleanup() {
		clearCallback();
		unregisterStateReceiver();
		if (networkEnabled) {
			try {
				disableAllNetworks(getWifiManager());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Package-level access to disableAllNetworks; a null manager does nothing.
	 */
	static void disableAll(WifiManager wifiManager) {
		disableAllNetworks(wifiManager);
	}

	public final static String scanNetworks(int _nTimeOut) throws NetException {
		String sResult = "";

		// On Marshmallow or later, runtime permissions are requested first and a refusal becomes
		// NetException with code 690010.
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW)) {
			try {
				PermissionManager.requestPermissions(true);
			} catch (PermissionException e) {
				throw new NetException(690010, e.getMessage());
			}
		}

		WifiManager wm = getWifiManager();
		if (!wm.isWifiEnabled())
			throw new NetException(LocalizedMessages.getMessage(strings[11]));

		// The task is given flags 3 and a delay of ten times _nTimeOut, with negative values
		// clamped to 0; for example 5 gives 50. Its result is read once execute returns.
		AsyncOperation task = new WifiScanTask(wm);
		try {
			task.setFlags(3);
			task.setDelay(Math.max(0, _nTimeOut * 10));
			task.execute();
		} catch (Exception e) {
			throw new NetException(LocalizedMessages.getMessage(strings[16]), e.getMessage());
		} finally {
			// Runs whether the scan succeeded or threw, so no state receiver stays registered
			// after a scan.
			unregisterStateReceiver();
		}

		// A null result yields the empty result string rather than an exception.
		StringBuffer result = (StringBuffer) task.getResult();
		if (result != null)
			sResult = result.toString();

		return sResult;
	}

	// Each bit of _nInfo selects one field of the current connection to return
	public static String getConnectionInfo(int _nInfo) throws NetException {
		// Permissions are requested only on Oreo MR1 or later; a refusal becomes NetException
		// 690010.
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO_MR1)) {
			try {
				PermissionManager.requestPermissions(true);
			} catch (PermissionException e) {
				throw new NetException(690010, e.getMessage());
			}
		}

		WifiManager wm = getWifiManager();
		WifiInfo info = wm.getConnectionInfo();
		// Starts as DISCONNECTED so that a null WifiInfo falls into the not-connected error below.
		NetworkInfo.DetailedState state = NetworkInfo.DetailedState.DISCONNECTED;
		if (info != null)
			state = WifiInfo.getDetailedStateOf(info.getSupplicantState());

		// Connecting and obtaining-address states are accepted along with connected, so
		// information is returned while association is still in progress.
		if (state != NetworkInfo.DetailedState.CONNECTED && state != NetworkInfo.DetailedState.CONNECTING
				&& state != NetworkInfo.DetailedState.OBTAINING_IPADDR)
			throw new NetException(LocalizedMessages.getMessage(strings[22]));

		// Fields are appended in fixed bit order whatever order the caller thinks of, each after
		// the first preceded by strings[23]; for example _nInfo = 5 (1 | 4) yields SSID,
		// separator, dotted IP address.
		StringBuffer result = new StringBuffer();
		if ((_nInfo & 1) == 1) {
			result.append(stripQuotes(info.getSSID()));
		}
		if ((_nInfo & 2) == 2) {
			if (result.length() > 0)
				result.append(strings[23]);
			result.append(info.getBSSID());
		}
		if ((_nInfo & 4) == 4) {
			if (result.length() > 0)
				result.append(strings[23]);
			result.append(Formatter.formatIpAddress(info.getIpAddress()));
		}
		if ((_nInfo & 8) == 8) {
			if (result.length() > 0)
				result.append(strings[23]);
			result.append(info.getMacAddress());
		}
		if ((_nInfo & 0x10) == 0x10) {
			if (result.length() > 0)
				result.append(strings[23]);
			result.append(info.getLinkSpeed());
		}
		if ((_nInfo & 0x20) == 0x20) {
			if (result.length() > 0)
				result.append(strings[23]);
			// Looks up the saved configuration matching the current SSID and BSSID with any
			// security, appending its networkId, or nothing when no configuration matches.
			WifiConfiguration conf = findConfiguration(wm, info.getSSID(), info.getBSSID(), null);
			result.append(conf != null ? String.valueOf(conf.networkId) : "");
		}
		return result.toString();
	}

	public final static void setScanCallback(CallbackSource _cb) throws NetException {
		// An empty callback text clears both callback and receiver; otherwise the callback is
		// wrapped with forceAsync and replaces any previous one.
		if (_cb.toString().equals("")) {
			clearCallback();
		} else {
			callback = WDCallback.forceAsync(_cb, -1, true);
			// The receiver for the action in strings[1] is registered only once; later calls just
			// swap the callback it serves.
			if (scanReceiver == null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(strings[1]);
				scanReceiver = new ScanResultReceiver();

				ApplicationRuntime.getInstance().getContext().registerReceiver(scanReceiver, filter);
			}
		}
	}

	private static final void clearCallback() {
		// The receiver is unregistered before its reference is dropped, so repeated calls do
		// nothing once scanReceiver is null.
		if (scanReceiver != null) {
			ApplicationRuntime.getInstance().getContext().unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
		callback = null;
	}

	public final static int setWifiEnabled(boolean _bOnOff) throws NetException {
		WifiManager wm = getWifiManager();
		final int state = wm.getWifiState();

		// A change is requested only when the radio is not already heading that way: enabling is
		// skipped while ENABLED or ENABLING, disabling while DISABLED or DISABLING.
		if (!(state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) && _bOnOff) {
			wm.setWifiEnabled(true);
		}

		if (!(state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING) && !_bOnOff) {
			wm.setWifiEnabled(false);
		}

		// Maps a fresh read of the state, which right after a toggle may still be a transitional
		// value such as 2 or 3.
		return mapWifiState(wm.getWifiState());
	}

	static final void unregisterStateReceiver() {
		if (stateReceiver != null) {
			ApplicationRuntime.getInstance().getContext().unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	/**
	 * Current radio state expressed with the codes of mapWifiState.
	 */
	public final static int getWifiState2() throws NetException {
		final WifiManager wm = getWifiManager();
		return mapWifiState(wm.getWifiState());
	}

	/**
	 * Translates platform states to 1 enabled, 2 enabling, 3 disabling, 4 disabled; UNKNOWN and
	 * any other value give -1.
	 */
	static int mapWifiState(int _state) {
		int nRet = -1;
		switch (_state) {
		case WifiManager.WIFI_STATE_DISABLED: // Désactivé
			nRet = 4;
			break;
		case WifiManager.WIFI_STATE_DISABLING: // En cours de désactivation
			nRet = 3;
			break;
		case WifiManager.WIFI_STATE_ENABLED: // Activé
			nRet = 1;
			break;
		case WifiManager.WIFI_STATE_ENABLING: // En cours d'activation
			nRet = 2;
			break;
		case WifiManager.WIFI_STATE_UNKNOWN: // TODO à gérer si besoin
		default:
			break;
		}
		return nRet;
	}

	public static final int addNetwork(String _sSSID, String _sBSSID, String _sSecurity, String _sPwd, boolean _bConnect) throws NetException {
		WifiManager wm = getWifiManager();
		// An empty BSSID means any access point and is stored as null, which findConfiguration
		// treats as a wildcard.
		if (_sBSSID.equals(""))
			_sBSSID = null;

		if (!wm.isWifiEnabled())
			throw new NetException(LocalizedMessages.getMessage(strings[11]));

		// Trouver si le réseau existe déjà
		WifiConfiguration rs = findConfiguration(wm, _sSSID, _sBSSID, _sSecurity);
		// When a saved configuration already matches SSID, BSSID and security, its id is returned
		// and nothing new is added.
		if (rs != null) {
			return rs.networkId;
		}

		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quoteSsid(_sSSID);
		config.BSSID = _sBSSID;
		// hiddenSSID makes the network be searched for even when it does not broadcast its name.
		config.hiddenSSID = true;
		// May throw for an unknown security label or a missing WPA password, before anything
		// reaches the manager.
		configureSecurity(config, _sSecurity, _sPwd);

		int iRet = wm.addNetwork(config);
		// A negative id means addNetwork failed. With _bConnect the list is saved and the network
		// looked up again, failing if it cannot be found; no connection is started here.
		if (iRet >= 0) {
			if (_bConnect) {
				wm.saveConfiguration();
				rs = findConfiguration(wm, _sSSID, _sBSSID, _sSecurity);
				if (rs == null)
					throw new NetException(LocalizedMessages.getMessage(strings[10]));
			}
		} else {
			throw new NetException(LocalizedMessages.getMessage(strings[10]));
		}

		return iRet;
	}

	public final static void removeNetwork(String _sSSID) throws NetException {
		WifiManager wm = getWifiManager();
		// The parameter carries a network id as text, not a name; it is parsed and must match a
		// saved configuration.
		int netId = ValueConverter.parseInt(_sSSID);

		if (getConfigurationById(wm, netId) == null)
			throw new NetException(LocalizedMessages.getMessage(strings[13], _sSSID));

		// The save runs only when removal succeeded, because of the short-circuit; either failure
		// throws.
		if (!wm.removeNetwork(netId) || !wm.saveConfiguration())
			throw new NetException(LocalizedMessages.getMessage(strings[14]));
	}

	public final static String listConfiguredNetworks() throws NetException {
		StringBuffer result = new StringBuffer();
		WifiManager wm = getWifiManager();
		if (!wm.isWifiEnabled())
			throw new NetException(LocalizedMessages.getMessage(strings[11]));

		// Sorted highest priority first; each line is id, tab, unquoted SSID, tab, security label,
		// with lines joined by strings[23].
		List<WifiConfiguration> list = wm.getConfiguredNetworks();
		Collections.sort(list, new WifiPriorityDescComparator());
		for (Iterator<WifiConfiguration> iterator = list.iterator(); iterator.hasNext();) {
			WifiConfiguration conf = iterator.next();
			if (result.length() > 0)
				result.append(strings[23]);
			result.append(conf.networkId).append("\t").append(stripQuotes(conf.SSID)).append("\t").append(WifiUtils.getSecurityType(conf));
		}
		return result.toString();
	}

	public final static void connect(String _iNetID, String _sPwd) throws NetException {
		WifiManager wm = getWifiManager();
		if (!wm.isWifiEnabled())
			throw new NetException(LocalizedMessages.getMessage(strings[11]));

		WifiConfiguration conf = getConfigurationById(wm, ValueConverter.parseInt(_iNetID));
		if (conf == null)
			throw new NetException(LocalizedMessages.getMessage(strings[13], _iNetID));

		// A supplied password is written into the stored configuration and pushed with
		// updateNetwork before any priority change; an empty one keeps existing credentials.
		if (_sPwd != null && !_sPwd.equals("")) {
			applySecurity(conf, null, _sPwd);
			if (wm.updateNetwork(conf) == -1)
				throw new NetException(LocalizedMessages.getMessage(strings[15]));
		}

		// Holds the original priority so it can be restored on the in-memory object if enabling or
		// saving fails.
		int iOldID = conf.priority;
		int iNetworkID = conf.networkId;
		WifiConfiguration rsmax = findHighestPriorityNetwork(wm);

		// Priority is raised when findHighestPriorityNetwork returns an object other than conf, or
		// when conf has priority 0; the new value is the maximum plus one, for example 7 becomes
		// 8.
		if ((rsmax != null && rsmax != conf) || conf.priority == 0) {
			// Mettre ce réseau en priorité
			int maxpriority = (rsmax != null) ? rsmax.priority : 0;
			maxpriority++;
			// Past MAX_PRIORITY every saved network is renumbered from 1, and conf is looked up
			// again from the re-read list before its priority is set to the returned top index.
			if (maxpriority > MAX_PRIORITY) {
				maxpriority = reorderPriorities(wm);
				conf = findConfiguration(wm, conf.SSID, conf.BSSID, null);
				if (conf == null)
					throw new NetException(LocalizedMessages.getMessage(strings[15]));
			}
			conf.priority = maxpriority;

			// updateNetwork may return a different id, which is the one enabled below.
			iNetworkID = wm.updateNetwork(conf);
			if (iNetworkID == -1)
				throw new NetException(LocalizedMessages.getMessage(strings[15]));
		}

		// First enables the network without disabling others and saves, so the configuration
		// persists before the exclusive selection.
		if (!wm.enableNetwork(iNetworkID, false)) {
			conf.priority = iOldID;
			throw new NetException(LocalizedMessages.getMessage(strings[15]));
		}

		if (!wm.saveConfiguration()) {
			conf.priority = iOldID;
			throw new NetException(LocalizedMessages.getMessage(strings[15]));
		}
		
		// Re-reads the configuration to get its current id. networkEnabled is set before the
		// exclusive enable and reassociate, so cleanup still runs its pass even if these fail.
		WifiConfiguration config = findConfiguration(wm, conf.SSID, conf.BSSID, null);
		if (config != null) {
			iNetworkID = config.networkId;
			networkEnabled = true;
			if (!wm.enableNetwork(iNetworkID, true))
				throw new NetException(LocalizedMessages.getMessage(strings[15]));
			if (!wm.reassociate()) // TODO vérifier si nécessaire
				throw new NetException(LocalizedMessages.getMessage(strings[15]));

		} else {
			throw new NetException(LocalizedMessages.getMessage(strings[15]));
		}
	}

	/**
	 * Calls enableNetwork with disableOthers false on each saved network, which enables every one
	 * of them rather than disabling them; a null manager is ignored.
	 */
	private final static void disableAllNetworks(WifiManager wm) {
		if (wm != null) {
			List<WifiConfiguration> conf = wm.getConfiguredNetworks();
			for (WifiConfiguration rs : conf) {
				wm.enableNetwork(rs.networkId, false);
			}
		}
	}

	private final static String getSecurityType(ScanResult sr) {
		String sRet;

		// Precedence on the uppercased capabilities: strings[5] wins; otherwise when strings[8]
		// appears, any of strings[2], [19], [20] or [21] gives strings[2], else strings[6] if
		// present, else strings[8]; without strings[8], strings[3] if present, else strings[9].
		String caps = sr.capabilities.toUpperCase();
		if (caps.contains(strings[5])) {
			sRet = strings[5];
		} else {
			if (caps.contains(strings[8])) {
				if (caps.contains(strings[2]) || caps.contains(strings[21]) || caps.contains(strings[20]) || caps.contains(strings[19])) {
					sRet = strings[2];
				} else {
					if (caps.contains(strings[6])) {
						sRet = strings[6];
					} else {
						sRet = strings[8];
					}
				}
			} else {
				if (caps.contains(strings[3])) {
					sRet = strings[3];
				} else {
					sRet = strings[9];
				}
			}
		}
		return sRet;
	}

	private final static String getSecurityType(WifiConfiguration conf) {
		String sRet = strings[9];
		// Reads back the labels that configureSecurity writes: key management NONE with WEP group
		// ciphers but no CCMP or TKIP, or with shared authentication, gives strings[5], else
		// strings[9]; otherwise WPA_EAP, IEEE8021X, RSN and WPA give strings[2], [3], [6] and [8]
		// in that order.
		if (conf.allowedKeyManagement.get(KeyMgmt.NONE)) {
			if (!conf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP) && !conf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.TKIP)
					&& (conf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40) || conf.allowedGroupCiphers
							.get(WifiConfiguration.GroupCipher.WEP104))) {
				sRet = strings[5];
			} else if (conf.allowedAuthAlgorithms.get(AuthAlgorithm.SHARED)) {
				sRet = strings[5];
			} else {
				sRet = strings[9];
			}
		} else {
			if (conf.allowedKeyManagement.get(KeyMgmt.WPA_EAP)) {
				sRet = strings[2];
			} else if (conf.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
				sRet = strings[3];
			} else if (conf.allowedProtocols.get(Protocol.RSN)) {
				sRet = strings[6];
			} else if (conf.allowedProtocols.get(Protocol.WPA)) {
				sRet = strings[8];
			} else {
				// Any other combination asserts and still returns the initial strings[9].
				AssertChecks.assertUnconditional(strings[12]);
			}
		}
		return sRet;
	}

	/**
	 * Linear search by networkId; returns null when the list is null or no id matches.
	 */
	private final static WifiConfiguration getConfigurationById(WifiManager wm, int netId) {
		WifiConfiguration rs = null;

		List<WifiConfiguration> lisNetwork = wm.getConfiguredNetworks();
		if (lisNetwork != null) {
			for (WifiConfiguration conf : lisNetwork) {
				if (conf.networkId == netId) {
					rs = conf;
					break;
				}
			}
		}

		return rs;
	}

	/**
	 * Keeps the first configuration with strictly greater priority, so ties go to the earliest in
	 * list order; an empty list gives null.
	 */
	private final static WifiConfiguration findHighestPriorityNetwork(WifiManager wm) {
		List<WifiConfiguration> rs = wm.getConfiguredNetworks();
		WifiConfiguration maxrs = null;
		for (Iterator<WifiConfiguration> iterator = rs.iterator(); iterator.hasNext();) {
			WifiConfiguration conf = iterator.next();
			if (maxrs == null || conf.priority > maxrs.priority) {
				maxrs = conf;
			}
		}
		return maxrs;
	}

	static final WifiConfiguration findConfiguration(WifiManager wm, String _sSSID, String _sBSSID, String _sSecurity) {
		WifiConfiguration rs = null;

		List<WifiConfiguration> enableConfigs = wm.getConfiguredNetworks();
		for (Iterator<WifiConfiguration> iterator = enableConfigs.iterator(); iterator.hasNext();) {
			WifiConfiguration conf = iterator.next();
			// SSIDs are compared ignoring case after quoteSsid. BSSIDs match when either side is
			// null, the stored one equals strings[0], or they are equal ignoring case; security is
			// compared only when _sSecurity is non-null. The first match in list order wins.
			if (conf.SSID != null
					&& conf.SSID.equalsIgnoreCase(quoteSsid(_sSSID)) && (conf.BSSID == null || _sBSSID == null || conf.BSSID.equalsIgnoreCase(strings[0]) || conf.BSSID
							.equalsIgnoreCase(_sBSSID))
					&& (_sSecurity == null || getSecurityType(conf).equalsIgnoreCase(_sSecurity))) {
				rs = conf;
				break;
			}
		}

		return rs;
	}

	private final static void configureSecurity(WifiConfiguration config, String _sSecurity, String _sPwd) throws NetException {
		boolean bPwd = (_sPwd != null && !_sPwd.equals(""));

		// All five bit sets are cleared so only the chosen scheme remains in the configuration.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();

		// Labels strings[8] and strings[6] select pre-shared-key mode with CCMP and TKIP,
		// differing only in protocol WPA or RSN, and both demand a password.
		if (_sSecurity.equals(strings[8]) || _sSecurity.equals(strings[6])) {
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);

			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			if (_sSecurity.equals(strings[6])) {
				config.allowedProtocols.set(Protocol.RSN);
			} else
				config.allowedProtocols.set(Protocol.WPA);

			if (!bPwd)
				throw new NetException(LocalizedMessages.getMessage(strings[7]));

		} else {
			if (_sSecurity.equals(strings[5])) {
				if (bPwd) {
					int len = _sPwd.length();
					boolean bHexa = StringUtils.isHexa(_sPwd);
					// A hex WEP key is used unquoted only at 10, 26 or 58 digits; any other
					// length, for example 12 hex digits, is quoted as a passphrase.
					if (bHexa && len != 10 && len != 26 && len != 58) {
						bHexa = false;
					}
					config.wepKeys[0] = bHexa ? _sPwd : quoteSsid(_sPwd);
				}
				config.wepTxKeyIndex = 0;
				config.allowedKeyManagement.set(KeyMgmt.NONE);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			} else {
				// Labels strings[2] and strings[3] select EAP or 802.1X key management; strings[9]
				// selects NONE and any other label throws.
				if (_sSecurity.equals(strings[2]) || _sSecurity.equals(strings[3])) {
					if (bPwd) {
						config.preSharedKey = quoteSsid(_sPwd);
					}
					config.allowedKeyManagement.set(((_sSecurity.equals(strings[2])) ? KeyMgmt.WPA_EAP : KeyMgmt.IEEE8021X));
					config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				} else if (_sSecurity.equals(strings[9])) {
					config.allowedKeyManagement.set(KeyMgmt.NONE);
				} else {
					throw new NetException(LocalizedMessages.getMessage(strings[4], _sSecurity));
				}
			}
		}

		// applySecurity then writes the key material again, adding the 8 to 63 length check for
		// pre-shared keys.
		if (bPwd) {
			applySecurity(config, _sSecurity, _sPwd);
		}
	}

	private final static void applySecurity(WifiConfiguration config, String _sSecurity, String _sPwd) throws NetException {
		// Uses _sSecurity when non-empty, else the label derived from the existing configuration,
		// which is what connect relies on by passing null.
		String sSecurity = ((_sSecurity != null && !_sSecurity.equals("")) ? _sSecurity : getSecurityType(config));

		if (sSecurity.equals(strings[8]) || sSecurity.equals(strings[6])) {
			int len = _sPwd.length();
			// Pre-shared passwords outside 8 to 63 characters throw; a 7-character one fails here.
			if (len < 8 || len > 63)
				throw new NetException(LocalizedMessages.getMessage(strings[7]));
			boolean bHexa = StringUtils.isHexa(_sPwd);
			config.preSharedKey = (bHexa && len == 64) ? _sPwd : quoteSsid(_sPwd);
		} else {
			if (sSecurity.equals(strings[5])) {
				int len = _sPwd.length();
				boolean bHexa = StringUtils.isHexa(_sPwd);
				if (bHexa && len != 10 && len != 26 && len != 58) {
					bHexa = false;
				}
				config.wepKeys[0] = bHexa ? _sPwd : quoteSsid(_sPwd);
			} else {
				if (sSecurity.equals(strings[2]) || sSecurity.equals(strings[3])) {
					config.preSharedKey = quoteSsid(_sPwd);
				}
			}
		}
	}

	private final static String quoteSsid(String _sSSID) {
		String sRet = "";
		// Null or empty input gives an empty string.
		if (_sSSID != null && !_sSSID.equals("")) {
			if (_sSSID.startsWith("") && _sSSID.endsWith("")) {
				sRet = _sSSID;
			} else {
				sRet = "" + _sSSID + "";
			}
		}
		return sRet;
	}

	private final static String stripQuotes(String _sSSID) {
		String sRet = "";
		// Null or empty input gives an empty string; when the check passes, the first and last
		// characters are dropped, so a 6-character value yields its middle 4.
		if (_sSSID != null && !_sSSID.equals("")) {
			if (_sSSID.startsWith("") && _sSSID.endsWith("")) {
				sRet = _sSSID.substring(1, _sSSID.length() - 1);
			} else {
				sRet = _sSSID;
			}
		}
		return sRet;
	}

	// Renumérote les priorités et retourne le plus haut index
	private final static int reorderPriorities(WifiManager wm) {
		// Sorts ascending and assigns 1 to n in that order, keeping relative order and giving the
		// top network n; priorities 5, 99999, 40 become 1, 3, 2. Each change is pushed, then saved
		// once.
		int nRet = 0;
		List<WifiConfiguration> rs = wm.getConfiguredNetworks();
		Collections.sort(rs, new WifiPriorityAscComparator());
		for (WifiConfiguration conf : rs) {
			nRet++;
			conf.priority = nRet;
			wm.updateNetwork(conf);
		}
		wm.saveConfiguration();
		return nRet;
	}

	static final WifiManager getWifiManager() throws NetException {
		// Looks the service up by the name in strings[18]; a null result throws, so callers never
		// receive null.
		WifiManager wm = (WifiManager) ApplicationRuntime.getInstance().getSystemServiceByName(strings[18]);
		if (wm != null) {
			return wm;
		}
		throw new NetException(LocalizedMessages.getMessage(strings[17]));
	}

	/**
	 * Upper bound for priorities that connect assigns before it falls back to renumbering.
	 */
	private final static int MAX_PRIORITY = 99999;

	/**
	 * Filled during class initialization; each entry passes through decodeChars then toXorChars
	 * and is interned.
	 */
	private final static String[] strings = {
	/* 0 */toXorChars(decodeChars("")),
	/* 1 */toXorChars(decodeChars("")),
	/* 2 */toXorChars(decodeChars("")),
	/* 3 */toXorChars(decodeChars("")),
	/* 4 */toXorChars(decodeChars("")),
	/* 5 */toXorChars(decodeChars("")),
	/* 6 */toXorChars(decodeChars("")),
	/* 7 */toXorChars(decodeChars("")),
	/* 8 */toXorChars(decodeChars("")),
	/* 9 */toXorChars(decodeChars("")),
	/* 10 */toXorChars(decodeChars("")),
	/* 11 */toXorChars(decodeChars("")),
	/* 12 */toXorChars(decodeChars("")),
	/* 13 */toXorChars(decodeChars("")),
	/* 14 */toXorChars(decodeChars("")),
	/* 15 */toXorChars(decodeChars("")),
	/* 16 */toXorChars(decodeChars("")),
	/* 17 */toXorChars(decodeChars("")),
	/* 18 */toXorChars(decodeChars("")),
	/* 19 */toXorChars(decodeChars("")),
	/* 20 */toXorChars(decodeChars("")),
	/* 21 */toXorChars(decodeChars("")),
	/* 22 */toXorChars(decodeChars("")),
	/* 23 */toXorChars(decodeChars("")),
	};

	private final static char[] decodeChars(String name) {
		// Only a one-character input is altered, by XOR with 65; longer input is returned as is.
		char[] r = name.toCharArray();
		if (r.length == 1)
			r[0] = (char) (r[0] ^ 65);
		return r;
	}

	// XOR each character with a key that cycles over five values
	private final static String toXorChars(char[] name) {
		// Position i uses key 46, 78, 111, 120 or 65 for i mod 5 from 0 to 4, so the sixth
		// character reuses 46. The array is modified in place and the result interned, so equal
		// entries share one instance.
		final int n = name.length;
		for (int i = 0; i < n; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 65;
				break;
			}
			name[i] = (char) (name[i] ^ key);
		}
		return new String(name).intern();
	}

}
