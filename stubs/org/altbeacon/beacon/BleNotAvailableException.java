/* Stand-in for the AltBeacon library (org.altbeacon.beacon), served as an AAR that is not on the class path:
 * only the members that fr.pcsoft.wdjava.beacon calls, so that it compiles. No scanning is done. */
package org.altbeacon.beacon;

public class BleNotAvailableException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public BleNotAvailableException(String message)
	{
		super(message);
	}
}
