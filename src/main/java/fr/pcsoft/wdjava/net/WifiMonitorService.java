package fr.pcsoft.wdjava.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Service qui garde un récepteur de diffusion enregistré pendant toute sa durée de vie.
 */
public class WifiMonitorService extends Service
{
	
	/**
	 * Surcharge de la méthode onBind
	 * @param intent Intention 
	 * @return IBinder toujours null
	 * @see Service#onBind(Intent)
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}


	private boolean receiverRegistered = false;

	private final BroadcastReceiver receiver = new NetworkStateReceiver(this);
	
	private static final String ACTION_NAME = decrypt(toCharBuffer(""));;

	// Accesseurs utilisés par le récepteur
	static boolean _access$700(WifiMonitorService service)
	{
		return service.receiverRegistered;
	}

	static boolean _access$702(WifiMonitorService service,boolean value)
	{
		service.receiverRegistered = value;
		return value;
	}

	/**
	 * Surcharge de la méthode onDestroy
	 * @see Service#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(receiver);
	}
	
	/**
	 * Surcharge de la méthode onCreate
	 * @see Service#onCreate()
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_NAME);
		
		registerReceiver(receiver,filter);
	}

	
	/**
	 * Décrypte une chaine de caractère
	 * @param t Chaine à décrypter
	 * @return String Chaine décryptée
	 */
	private static String decrypt(char[] t)
	{
		int n;
		int size = t.length;
		char c,keyChar;

		for(n=0;size>n;n++)
		{
			c = t[n];
			
			keyChar = 0;
			
			switch(n % 5)
			{
				case 4:
					keyChar = 0x48;
					break;
				case 3:
					keyChar = 0x32;
					break;
				case 2:
					keyChar = 0x3b;
					break;
				case 1:
					keyChar = 6;
					break;
				case 0:
					keyChar = 24;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}
		
		return new String(t).intern();
	}
	
	/**
	 * Transforme une chaine en tableau de caractère
	 * @param v Chaine à transformer
	 * @return char[] Tableau de caractère
	 */
	private static char[] toCharBuffer(String v)
	{
		final char[] c = v.toCharArray();
		
		if(c.length==1)
		{
			// Une chaine de moins de deux caractères reçoit un XOR supplémentaire sur son premier caractère
			c[0] = (char) (c[0] ^ 0x48);
		}
		
		return c;
	}
}
