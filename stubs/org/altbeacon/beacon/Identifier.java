/* Stand-in for the AltBeacon library (org.altbeacon.beacon), served as an AAR that is not on the class path:
 * only the members that fr.pcsoft.wdjava.beacon calls, so that it compiles. No scanning is done. */
package org.altbeacon.beacon;

import java.io.Serializable;
import java.util.UUID;

public class Identifier implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String value;

	private Identifier(String value)
	{
		this.value = value;
	}

	public static Identifier fromUuid(UUID uuid)
	{
		return new Identifier(uuid.toString());
	}

	public static Identifier fromInt(int intValue)
	{
		if (intValue < 0 || intValue > 0xFFFF)
			throw new IllegalArgumentException("Identifiers can only be constructed from integers between 0 and 65535 (inclusive).");
		return new Identifier(String.valueOf(intValue));
	}

	public int toInt()
	{
		return Integer.parseInt(value);
	}

	@Override
	public String toString()
	{
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Identifier && ((Identifier) o).value.equals(value);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}
}
