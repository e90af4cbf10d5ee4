package fr.pcsoft.wdjava.net;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

/**
 * Trie les configurations wifi par priorité décroissante.
 */
final class WifiPriorityDescComparator implements Comparator<WifiConfiguration>
{
	
	@Override
	public int compare(WifiConfiguration pWCA,WifiConfiguration pWCB)
	{
		return pWCB.priority - pWCA.priority;
	}
}
