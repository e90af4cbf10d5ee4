/*
 * Maps the data network type reported by Android's TelephonyManager to a short display label, such
 * as "LTE" or "HSPA+". It returns an empty string both when the type is not in the switch and when
 * the platform refuses the query.
 */
package fr.pcsoft.wdjava.net;

import android.telephony.TelephonyManager;

/**
 * Description du réseau mobile : nom de la technologie du réseau de données en cours.
 */
final class TelephonyDetails
{
	/**
	 * Holds only a static helper, so it is never instantiated.
	 */
	private TelephonyDetails()
	{
	}

	/**
	 * @return le nom de la technologie (GPRS, EDGE, UMTS, HSPA, LTE, NR...), vide si inconnue
	 */
	static String describe(TelephonyManager telephonyManager)
	{
		int type;
		try
		{
			// getDataNetworkType throws SecurityException when the app lacks the phone-state
			// permission.
			type = telephonyManager.getDataNetworkType();
		}
		catch (SecurityException e)
		{
			// A refused permission gives the same empty result as an unknown network, so callers
			// cannot tell the two apart.
			return "";
		}
		switch (type)
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "GPRS";
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return "EDGE";
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return "CDMA";
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return "1xRTT";
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "IDEN";
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "GSM";
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return "UMTS";
			// All three EVDO revisions (0, A and B) collapse into the single label "EVDO".
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return "EVDO";
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return "HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return "HSUPA";
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return "HSPA";
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "HSPA+";
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "EHRPD";
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "TD-SCDMA";
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "IWLAN";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "LTE";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "NR";
			// Any type without a case, including NETWORK_TYPE_UNKNOWN, yields "".
			default:
				return "";
		}
	}
}
