/*
 * Broadcast receiver that re-applies the sleep setting when either of two actions arrives. It
 * picks PowerState.chargingEnabled while the device charges and PowerState.batteryEnabled
 * otherwise.
 */
package fr.pcsoft.wdjava.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateReceiver extends BroadcastReceiver
{
	/**
	 * The two action strings this receiver reacts to.
	 */
	private static final String[] as = {
			bundle(bundle("")),
			bundle(bundle(""))
	};

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Both actions lead to the same update, and any other action leaves the setting untouched.
		if (intent.getAction() == as[0] || intent.getAction() == as[1])
			PowerState.setSleepActive(PowerState.isCharging(context) ? PowerState.chargingEnabled : PowerState.batteryEnabled);
	}

	// UTILITAIRE
	// decodes a string with a rotating XOR key
	private static String bundle(char[] name)
	{
		// XORs each char in place with a key chosen by its index modulo 5, then interns the
		// result.
		int offset = 0;
		int count = name.length;
		while(count > offset)
		{
			char ch = name[offset];
			switch(offset % 5)
			{
				case 0:
					name[offset] = (char) (ch ^ 0x31);
					break;
				case 1:
					name[offset] = (char) (ch ^ 0x1B);
					break;
				case 2:
					name[offset] = (char) (ch ^ 0x79);
					break;
				case 3:
					name[offset] = (char) (ch ^ 0x75);
					break;
				default:
					name[offset] = (char) (ch ^ 0x0C);
					break;
			}
			offset++;
		}
		return new String( name ).intern();
	}

	private static char[] bundle(String name)
	{
		// A one-char input is pre-XORed with 0x0c, the index-4 key.
		char[] literal = name.toCharArray();
		if (literal.length == 1)
			literal[0] ^= 0x0c;
		return literal;
	}
	// UTILITAIRE
}
