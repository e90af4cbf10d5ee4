/*
 * A broadcast receiver tied to one WifiMonitorService. For an intent with the expected action, it
 * reads the reported NetworkInfo state and ignores disconnected, disconnecting and scanning. For
 * any other state it calls WifiUtils.disableAll and stops the service, but only the first time,
 * guarded by a flag on the service.
 */
package fr.pcsoft.wdjava.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

class NetworkStateReceiver extends BroadcastReceiver
{

	private static final String[] stringTable;
	static
	{
		stringTable = (new String[] { decryptString(toXorChars("")), decryptString(toXorChars("")) });
	}
	/**
	 * The service whose flag is checked and set, and which is stopped; the constructor sets it.
	 */
	final WifiMonitorService service;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Other actions are ignored, and a null action never matches because equals is called on
		// the table entry.
		if(stringTable[1].equals(intent.getAction()))
		{
			android.net.NetworkInfo.DetailedState state = ((android.net.NetworkInfo) intent.getParcelableExtra(stringTable[0])).getDetailedState();
			// Codes 1, 2 and 3 from DetailedStateMap are ignored; every other state has code 0 and
			// runs the default branch.
			switch(DetailedStateMap.stateOrdinals[state.ordinal()])
			{
			case 1:
			case 2:
			case 3:
				break;
			default:
				// The flag is read by _access$700 and set by _access$702 before the work, so later
				// broadcasts that arrive before the service stops skip this branch.
				if(!WifiMonitorService._access$700(service))
				{
					WifiMonitorService._access$702(service, true);
					WifiManager wifiManager = null;
					try
					{
						// A NetException leaves wifiManager null, and disableAll is still called
						// with it.
						wifiManager = WifiUtils.getWifiManager();
					}
					catch(NetException e)
					{
					}
					WifiUtils.disableAll(wifiManager);
					service.stopSelf();
				}
				break;
			}
		}
	}

	/** @noinspection SameParameterValue*/
	private static String decryptString(char[] ac)
	{
		// The key cycles 34, 3, 89, 20, 55 by index mod 5; the array is changed in place and then
		// interned.
		int length = ac.length;
		int i = 0;
		for(; length > i; i++)
		{
			char c = ac[i];
			int j = i % 5;
			int k;
			if(0 == j)
				k = 34;
			else if(1 == j)
				k = 3;
			else if(2 == j)
				k = 89;
			else if(3 == j)
				k = 20;
			else
				k = 55;
			ac[i] = (char) (c ^ k);
		}

		return new String(ac).intern();
	}

	/** @noinspection SameParameterValue*/
	private static char[] toXorChars(String s)
	{
		char[] ac = s.toCharArray();
		if(ac.length == 1)
			ac[0] = (char) (ac[0] ^ 55);
		return ac;
	}

	NetworkStateReceiver(WifiMonitorService monitorService)
	{
		super();
		service = monitorService;
	}
}
