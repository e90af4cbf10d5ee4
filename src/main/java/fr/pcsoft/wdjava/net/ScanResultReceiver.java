/*
 * Receives a broadcast, reads two integer extras, converts each through WifiUtils.mapWifiState and
 * passes them to the shared WifiUtils.callback. Only as many values are sent as the callback
 * declares parameters. The two extra names are built once, when the class loads, by toCharBuffer
 * and then decrypt. Nothing happens when WifiUtils.callback is null.
 */
package fr.pcsoft.wdjava.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/*default*/ final class ScanResultReceiver extends BroadcastReceiver
{
	
	private static final String[] extraKeys =
	{
			decrypt(toCharBuffer("")),
			decrypt(toCharBuffer(""))
	};

	/**
	 * Transmet au callback autant de valeurs qu'il attend de paramètres
	 * @param pContext
	 * @param pIntent
	 * @see BroadcastReceiver#onReceive(Context,Intent)
	 */
	@Override
	public void onReceive(Context pContext,Intent pIntent)
	{
		if(WifiUtils.callback!=null)
		{
			// The first callback value comes from the second key of extraKeys; 4 is used when the
			// intent lacks that extra.
			final int constE = pIntent.getIntExtra(extraKeys[1],4);

			final int max = WifiUtils.callback.getParameterCount();
			final WDObjet[] t = new WDObjet[max];

			// For a callback with zero parameters the array is empty and execute still runs; with
			// one parameter the second extra is never read.
			if(max>=1)
			{
				t[0] = WDCallback.toWDObjet(WifiUtils.mapWifiState(constE));
			}
			if(max>=2)
			{
				final int constE2 = pIntent.getIntExtra(extraKeys[0],4);
				t[1] = WDCallback.toWDObjet(WifiUtils.mapWifiState(constE2));
			}
			
			WifiUtils.callback.execute(t);
		}
	}

	
	/**
	 * Each character is XORed in place with one of five key values chosen by its index modulo 5,
	 * so index 7 uses the key for case 2; the result is interned.
	 */
	private static String decrypt(char[] t)
	{
		int n;
		int size=t.length;
		
		for(n=0;size>n;n++)
		{
			char c = t[n];
			
			char keyChar=0;
			switch(n % 5)
			{
				case 0:
					keyChar = 0xa;
					break;
				case 1:
					keyChar = 0x6e;
					break;
				case 2:
					keyChar = 0x1;
					break;
				case 3:
					keyChar = 0x66;
					break;
				case 4:
					keyChar = 0x43;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}
		
		return new String(t).intern();
	}
	
	
	private static char[] toCharBuffer(String v)
	{
		final char[] c = v.toCharArray();

		if(c.length==1) c[0] = (char) (0x43 ^ c[0]);
		
		return c;
	}
}
