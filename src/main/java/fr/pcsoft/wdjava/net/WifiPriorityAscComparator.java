package fr.pcsoft.wdjava.net;

import android.net.wifi.WifiConfiguration;

import java.util.Comparator;

/**
 * Trie les configurations wifi par priorité croissante.
 */
final class WifiPriorityAscComparator implements Comparator<WifiConfiguration>
{
	
	@Override
	public int compare(WifiConfiguration pWCA,WifiConfiguration pWCB)
	{
		return pWCA.priority - pWCB.priority;
	}
}
