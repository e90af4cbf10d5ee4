package fr.pcsoft.wdjava.net;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

/* default */ final class WifiScanTask extends AsyncOperation
{
	
	/**
	 * Enregistre le récepteur des résultats puis lance le scan wifi.
	 */
	@Override
	public void work()
	{
		WifiUtils.unregisterStateReceiver();

		IntentFilter i = new IntentFilter();
		i.addAction(scanAction);
		WifiUtils.stateReceiver = new WifiScanReceiver(this);
		ApplicationRuntime.getInstance().getContext().registerReceiver(WifiUtils.stateReceiver,i);
		wifiManager.startScan();
	}

	final WifiManager wifiManager;
	
	private static final String scanAction = decodeString(stringToChars(""));

	/**
	 * Initialiser l instance de type <code>WifiScanTask</code> 
	 * @param pWifi Wifi 
	 */
	WifiScanTask(WifiManager pWifi)
	{
		super();
		wifiManager = pWifi;
	}

	/**
	 * Décode une chaine obfusquée par un XOR sur une clé de 5 caractères
	 * @param t Caractères à décoder 
	 * @return String Chaine décodée
	 */
	private static String decodeString(char[] t)
	{
		final int max = t.length;

		int n;
		for(n=0;max>n;n++)
		{
			final char c = t[n];

			char keyChar = 0;
			switch(n % 5)
			{
				case 4:
					keyChar = 0x63;
					break;
				case 3:
					keyChar = 0x3A;
					break;
				case 2:
					keyChar = 0x32;
					break;
				case 1:
					keyChar = 0x16;
					break;
				case 0:
					keyChar = 0x70;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}
		return new String(t).intern();
	}
	
	/**
	 * Transforme une chaine en tableau de caractère
	 * @param v Valeur à transformer
	 * @return char[] Tableau de caractère
	 */
	private static char[] stringToChars(String v)
	{
		final char[] c = v.toCharArray();

		if(c.length==1)
		{
			// Une chaine de moins de deux caractères reçoit un XOR supplémentaire sur son premier caractère
			c[0] = (char) (c[0] ^ 0x63);
		}

		return c;
	}
}
