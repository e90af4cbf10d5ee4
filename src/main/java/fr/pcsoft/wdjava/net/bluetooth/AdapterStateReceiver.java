/*
 * Forwards adapter state broadcasts to the callback held by the owning BluetoothController. It
 * reads one or two integer extras and converts each through the controller's state mapping. The
 * array it passes holds exactly as many values as the callback declares parameters. The extra
 * names are computed once in the static block, and nothing is sent when the controller has no
 * callback.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;

/*default*/ class AdapterStateReceiver extends BroadcastReceiver
{
	
	private static final String[] extraKeys;

	static
	{
		extraKeys = new String[] {
				decrypt(toCharBuffer("")),
				decrypt(toCharBuffer(""))
		};
	}

	/**
	 * Transmet au callback les états convertis, selon le nombre de paramètres attendus
	 * @param pContext
	 * @param pIntent
	 * @see BroadcastReceiver#onReceive(Context,Intent)
	 */
	@Override
	public void onReceive(Context pContext,Intent pIntent)
	{
		// The field is read once, so a stopListening running at the same time cannot null it
		// between the test and execute.
		final WDCallback callback = controller1.callback;

		if(callback!=null)
		{
			// -1 is used when the extra is missing, and the mapping's default branch returns -1
			// for it.
			final int constE = pIntent.getIntExtra(extraKeys[1],-1);
			final int l = callback.getParameterCount();
			final WDObjet[] objects = new WDObjet[l];
			if(l>=1)
			{
				objects[0] = WDCallback.toWDObjet(BluetoothController.access$100(controller1,constE));
			}
			// The second value is read only when the callback accepts it, using the first key of
			// extraKeys.
			if(l>=2)
			{
				final int constE2 = pIntent.getIntExtra(extraKeys[0],-1);
				objects[1] = WDCallback.toWDObjet(BluetoothController.access$100(controller1,constE2));
			}

			callback.execute(objects);
		}
	}

	final BluetoothController controller1;

	/**
	 * @param controller <code>BluetoothController</code> 
	 */
	AdapterStateReceiver(BluetoothController controller)
	{
		super();
		controller1 = controller;
	}

	private static String decrypt(char[] t)
	{
		final int size=t.length;

		int n;
		for(n=0;size>n;n++)
		{
			final char c = t[n];
			
			char keyChar=0;
			
			switch(n % 5)
			{
				case  4:
					keyChar=0x3F;
					break;
				case  3:
					keyChar=0x06;
					break;
				case  2:
					keyChar=0x3B;
					break;
				case  1:
					keyChar=0x0A;
					break;
				case  0:
					keyChar=0x4E;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}
		
		return new String(t).intern();
	}

	private static char[] toCharBuffer(String v)
	{
		final char[] c = v.toCharArray();

		if(c.length==1) c[0] = (char) (0x3f ^ c[0]);

		return c;
	}
}
