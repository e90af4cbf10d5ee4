/*
 * Collects devices reported by discovery broadcasts into the device list of the DiscoveryStarter's
 * owner. Only intents whose action equals the first computed key are handled, and the device is
 * read from the extra named by the second key. The starter's states flags decide whether already
 * paired devices are kept.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*default*/class DeviceFoundReceiver extends BroadcastReceiver
{

	private static final String[] extraKeys = {
			decrypt(toCharBuffer("")),
			decrypt(toCharBuffer(""))
	};

	/**
	 * Surcharge de la méthode onReceive
	 * @param pContext Contexte de l'application 
	 * @param pIntent Intention 
	 * @see BroadcastReceiver#onReceive(Context,Intent)
	 */
	@Override
	public void onReceive(Context pContext,Intent pIntent)
	{
		final String action = pIntent.getAction();
		// Calling equals on the computed key, not on the action, also covers an intent with a null
		// action.
		if(extraKeys[0].equals(action))
		{
			final BluetoothDevice device = (BluetoothDevice) pIntent.getParcelableExtra(extraKeys[1]);
			int state = starter.states;
			// Un appareil déjà appairé n'est retenu que si le bit 0x40 est demandé
			if((state & 0x40)==64 || device.getBondState()!=12)
			{
				starter.owner.devices.add(device);
			}
		}
	}

	
	final DiscoveryStarter starter;

	
	DeviceFoundReceiver(DiscoveryStarter starter2)
	{
		super();

		starter = starter2;
	}


	private static String decrypt(char[] t)
	{
		char c,keyChar;
		int size=t.length;

		for(int n=0;size>n;n++)
		{
			c = t[n];

			keyChar=0;
			switch(n % 5)
			{
				case  4:
					keyChar=0x4b;
					break;
				case  3:
					keyChar=0x1e;
					break;
				case  2:
					keyChar=0x24;
					break;
				case  1:
					keyChar=0x20;
					break;
				case  0:
					keyChar=0x0b;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}

		return new String(t).intern();
	}


	private static char[] toCharBuffer(String v)
	{
		final char[] c = v.toCharArray();
		
		if(c.length==1) c[0] = (char) (0x4b ^ c[0]);
		
		return c;
	}
}
