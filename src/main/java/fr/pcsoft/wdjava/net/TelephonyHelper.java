/*
 * Reads mobile data and network details from the TelephonyManager and passes data connection
 * changes to a callback. getNetworkInfo joins the fields chosen by bits into one string, separated
 * by stringTable[2]. startListening and stopListening share the static phoneListener and callback,
 * so at most one listener is registered at a time. Each call looks up the TelephonyManager by the
 * service name in stringTable[1].
 */
package fr.pcsoft.wdjava.net;

import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;

public class TelephonyHelper
{
	/**
	 * The latest callback from startListening; each call replaces it and stopListening clears it.
	 */
	static WDCallback callback = null;
	private static PhoneStateListener phoneListener = null;
	/**
	 * Codes that getDataConnectionState returns through mapDataState.
	 */
	private static final int DATA_DISCONNECTED = 0;
	private static final int DATA_CONNECTING = 1;
	private static final int DATA_CONNECTED = 2;
	private static final int DATA_SUSPENDED = 3;
	/**
	 * Values that getNetworkTypeCode returns.
	 */
	private static final int NETWORK_2G = 1;
	private static final int NETWORK_EDGE = 2;
	private static final int NETWORK_3G = 3;
	private static final int NETWORK_4G = 4;

	private static final String[] stringTable;
	static
	{
		String[] tableau = new String[4];
		tableau[0] = decryptString(toXorChars(""));
		tableau[1] = decryptString(toXorChars(""));
		tableau[2] = decryptString(toXorChars(""));
		tableau[3] = decryptString(toXorChars(""));
		stringTable = tableau;
	}
	/**
	 * These bits equal the literals getNetworkInfo tests: 1, 2, 4, 8 and 16.
	 */
	private static final int FLAG_NETWORK_TYPE = 0x01;
	private static final int FLAG_OPERATOR_NAME = 0x02;
	private static final int FLAG_DETAILS = 0x04;
	private static final int FLAG_ROAMING = 0x08;
	private static final int FLAG_SYSTEM_SETTING = 0x10;

	public final static int getDataConnectionState()
	{
		TelephonyManager telephonyManager = (TelephonyManager) ApplicationRuntime.getInstance().getSystemServiceByName(stringTable[1]);
		// mapDataState turns raw 2 into 1 and raw 1 into 2; any other raw value, 0 included, gives
		// 3.
		return mapDataState(telephonyManager.getDataState());
	}

	private static final int getNetworkTypeCode(TelephonyManager telephonyManager)
	{

		try
		{
			// If the permission is refused the code is 0, the same as an unlisted network type.
			PermissionManager.requestPermissions(new String[] { stringTable[3] });
		}
		catch(PermissionException e1)
		{
			return DATA_DISCONNECTED;
		}
		// Raw type 13 gives 4; 3, 5, 6, 8, 9, 10, 12, 14 and 15 give 3; 2 gives 2; 1, 4, 7 and 11
		// give 1; anything else gives 0.
		switch(telephonyManager.getNetworkType())
		{
			default:
				return 0;
			case 13:
				return 4;
			case 3:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 12:
			case 14:
			case 15:
				return 3;
			case 2:
				return 2;
			case 1:
			case 4:
			case 7:
			case 11:
				return 1;
		}
	}

	private final static boolean isSystemSettingOn()
	{
		// A missing setting reads as 0, so an unset value counts as off.
		return Settings.System.getInt(ApplicationRuntime.getInstance().getResolver(), stringTable[0], 0) != 0;
	}

	public static final String getNetworkInfo(int nFlag) throws NetException
	{
		TelephonyManager telephonyManager = (TelephonyManager) ApplicationRuntime.getInstance().getSystemServiceByName(stringTable[1]);
		StringBuffer result = new StringBuffer();

		if((nFlag & 1) == 1)
			result.append(telephonyManager.getDataState() == 0 ? 0 : getNetworkTypeCode(telephonyManager));
		if((nFlag & 2) == 2)
		{
			// The separator is added only if something came before, so an empty first field means
			// no separator before the next. Example: nFlag 0x09 with data active on type 13 while
			// roaming gives "4" + stringTable[2] + "1".
			if(result.length() > 0)
				result.append(stringTable[2]);
			result.append(telephonyManager.getNetworkOperatorName());
		}
		if((nFlag & 4) == 4)
		{
			if(result.length() > 0)
				result.append(stringTable[2]);
			result.append(TelephonyDetails.describe(telephonyManager));
		}
		if((nFlag & 8) == 8)
		{
			if(result.length() > 0)
				result.append(stringTable[2]);
			// Roaming and the system setting are each written as 1 or 0.
			result.append(telephonyManager.isNetworkRoaming() ? 1 : DATA_DISCONNECTED);
		}
		if((nFlag & 16) == 16)
		{
			if(result.length() > 0)
				result.append(stringTable[2]);
			result.append(isSystemSettingOn() ? 1 : DATA_DISCONNECTED);
		}
		return result.toString();
	}

	public static final void startListening(CallbackSource lanceur)
	{
		// A lanceur whose text is "" stops listening instead of registering.
		if(lanceur.toString().equals(""))
		{
			stopListening();
		}
		else
		{
			// The callback is replaced on every call but the listener is created only once, so a
			// second call only redirects events.
			callback = WDCallback.forceAsync(lanceur, -1, true);
			if(phoneListener == null)
			{
				phoneListener = new DataConnectionListener();
				TelephonyManager telephonyManager = (TelephonyManager) ApplicationRuntime.getInstance().getSystemServiceByName(stringTable[1]);

				// Registered with event mask 64; stopListening removes it.
				telephonyManager.listen(phoneListener, 64);
			}
		}
	}

	private final static void stopListening()
	{
		if(phoneListener != null)
		{
			TelephonyManager telephonyManager = (TelephonyManager) ApplicationRuntime.getInstance().getSystemServiceByName(stringTable[1]);
			// Mask 0 removes the registration, and nulling the field lets the next startListening
			// register a fresh listener.
			telephonyManager.listen(phoneListener, 0);
			phoneListener = null;
		}
		callback = null;
	}

	private static String decryptString(char[] ac)
	{
		int length = ac.length;
		for(int i = 0; length > i; i++)
		{
			char c = ac[i];
			// The key cycles 75, 85, 74, 105, 12 by index mod 5; the array is changed in place and
			// then interned.
			int j = i % 5;
			int k;
			if(0 == j)
				k = 75;
			else if(1 == j)
				k = 85;
			else if(2 == j)
				k = 74;
			else if(3 == j)
				k = 105;
			else
				k = 12;
			ac[i] = (char) (c ^ k);
		}
		return new String(ac).intern();
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		// Only a one-character string is XORed with 12 before decryptString.
		if(chars.length == 1)
			chars[0] = (char) (chars[0] ^ 12);
		return chars;
	}

	private static int mapDataState(int dataState)
	{
		switch(dataState)
		{
			case DATA_CONNECTED:
				return DATA_CONNECTING;
			case DATA_CONNECTING:
				return DATA_CONNECTED;
			default:
				return DATA_SUSPENDED;
		}
	}
}
