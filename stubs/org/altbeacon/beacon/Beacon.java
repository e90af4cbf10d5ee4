/* Stand-in for the AltBeacon library (org.altbeacon.beacon), served as an AAR that is not on the class path:
 * only the members that fr.pcsoft.wdjava.beacon calls, so that it compiles. No scanning is done. */
package org.altbeacon.beacon;

public class Beacon
{
	protected Identifier id1;
	protected Identifier id2;
	protected Identifier id3;
	protected double distance;

	public Identifier getId1()
	{
		return id1;
	}

	public Identifier getId2()
	{
		return id2;
	}

	public Identifier getId3()
	{
		return id3;
	}

	public double getDistance()
	{
		return distance;
	}
}
