/* Stand-in for the AltBeacon library (org.altbeacon.beacon), served as an AAR that is not on the class path:
 * only the members that fr.pcsoft.wdjava.beacon calls, so that it compiles. No scanning is done. */
package org.altbeacon.beacon;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager
{
	private static BeaconManager instance = null;

	private final List<BeaconParser> beaconParsers = new ArrayList<BeaconParser>();

	protected BeaconManager(Context context)
	{
	}

	public static synchronized BeaconManager getInstanceForApplication(Context context)
	{
		if (instance == null)
			instance = new BeaconManager(context);
		return instance;
	}

	public List<BeaconParser> getBeaconParsers()
	{
		return beaconParsers;
	}

	public void setRegionStatePersistenceEnabled(boolean enabled)
	{
	}

	public void bind(BeaconConsumer consumer)
	{
	}

	public void unbind(BeaconConsumer consumer)
	{
	}

	public void addMonitorNotifier(MonitorNotifier notifier)
	{
	}

	public void removeMonitorNotifier(MonitorNotifier notifier)
	{
	}

	public void addRangeNotifier(RangeNotifier notifier)
	{
	}

	public void removeRangeNotifier(RangeNotifier notifier)
	{
	}

	public void setBackgroundMode(boolean backgroundMode)
	{
	}

	public boolean checkAvailability() throws BleNotAvailableException
	{
		return false;
	}

	public void startMonitoringBeaconsInRegion(Region region) throws RemoteException
	{
	}

	public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException
	{
	}

	public void startRangingBeaconsInRegion(Region region) throws RemoteException
	{
	}

	public void stopRangingBeaconsInRegion(Region region) throws RemoteException
	{
	}
}
