package fr.pcsoft.wdjava.net;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

/**
 * Reçoit la fin d'un scan wifi et donne à la tâche la liste des réseaux trouvés : une ligne par
 * réseau (CR LF), SSID, BSSID, niveau (dBm), fréquence (MHz) et sécurité séparés par une tabulation.
 */
final class WifiScanReceiver extends BroadcastReceiver
{
	private final WifiScanTask task;

	WifiScanReceiver(WifiScanTask task)
	{
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		StringBuffer resultat = new StringBuffer();
		List<ScanResult> reseaux;
		try
		{
			reseaux = task.wifiManager.getScanResults();
		}
		catch (SecurityException e)
		{
			reseaux = null;
		}
		if (reseaux != null)
		{
			for (ScanResult r : reseaux)
			{
				if (resultat.length() > 0)
				{
					resultat.append("\r\n");
				}
				resultat.append(r.SSID).append('\t').append(r.BSSID).append('\t').append(r.level).append('\t')
					.append(r.frequency).append('\t').append(r.capabilities);
			}
		}
		task.postResult(resultat);
	}
}
