/* Stand-in for the AltBeacon library (org.altbeacon.beacon), served as an AAR that is not on the class path:
 * only the members that fr.pcsoft.wdjava.beacon calls, so that it compiles. No scanning is done. */
package org.altbeacon.beacon;

public interface BeaconConsumer
{
	void onBeaconServiceConnect();
}
