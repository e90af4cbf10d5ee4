/*
 * Receives a broadcast and hands one integer extra to its DiscoverableRequest through postResult,
 * boxed as an Integer. The extra name is computed once, when the class loads. The request is fixed
 * at construction, so each receiver serves a single request.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateChangeReceiver extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context pContext,Intent pIntent)
	{
		// 0 is posted when the intent lacks the extra, so the request cannot tell a missing value
		// from an actual 0.
		final int constE = pIntent.getIntExtra(extraKey,0);
		final DiscoverableRequest d = request;
		d.postResult(Integer.valueOf(constE));
	}
	
	final DiscoverableRequest request;
	
	private static final String extraKey = decrypt(toCharBuffer(""));

	
	StateChangeReceiver(DiscoverableRequest d)
	{
		super();
		request = d;
	}
	
	
	private static String decrypt(char[] t)
	{
		int n;
		char c,keyChar;
		int size=t.length;

		for(n=0;size>n;n++)
		{
			c = t[n];
			
			keyChar=0;
			
			switch(n % 5)
			{
				case  4:
					keyChar=0x23;
					break;
				case  3:
					keyChar=0x22;
					break;
				case  2:
					keyChar=0x47;
					break;
				case  1:
					keyChar=0x78;
					break;
				case  0:
					keyChar=0x74;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}
		
		return new String(t).intern();
	}
	
	
	private static char[] toCharBuffer(String v)
	{
		final char[] c = v.toCharArray();
		
		if(c.length==1) c[0] = (char) (0x23 ^ c[0]);
		
		return c;
	}
	
}
