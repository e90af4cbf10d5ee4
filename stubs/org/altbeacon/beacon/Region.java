/* Stand-in for the AltBeacon library (org.altbeacon.beacon), served as an AAR that is not on the class path:
 * only the members that fr.pcsoft.wdjava.beacon calls, so that it compiles. No scanning is done. */
package org.altbeacon.beacon;

import java.io.Serializable;

public class Region implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String uniqueId;
	private final Identifier id1;
	private final Identifier id2;
	private final Identifier id3;

	public Region(String uniqueId, Identifier id1, Identifier id2, Identifier id3)
	{
		this.uniqueId = uniqueId;
		this.id1 = id1;
		this.id2 = id2;
		this.id3 = id3;
	}

	public String getUniqueId()
	{
		return uniqueId;
	}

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

	public boolean hasSameIdentifiers(Region region)
	{
		return region != null && same(id1, region.id1) && same(id2, region.id2) && same(id3, region.id3);
	}

	private static boolean same(Identifier a, Identifier b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
