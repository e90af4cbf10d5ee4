/*
 * Maps each NetworkInfo.DetailedState ordinal to a small code: 1 for DISCONNECTED, 2 for
 * DISCONNECTING, 3 for SCANNING and 0 for every other state; NetworkStateReceiver switches on
 * these codes.
 */
package fr.pcsoft.wdjava.net;

class DetailedStateMap
{

	static final int stateOrdinals[];
	static
	{
		stateOrdinals = new int[android.net.NetworkInfo.DetailedState.values().length];
		try
		{
			// Each entry catches NoSuchFieldError, so a state constant that is absent at run time
			// leaves its slot at 0 and class loading still succeeds.
			stateOrdinals[android.net.NetworkInfo.DetailedState.DISCONNECTED.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			stateOrdinals[android.net.NetworkInfo.DetailedState.DISCONNECTING.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			stateOrdinals[android.net.NetworkInfo.DetailedState.SCANNING.ordinal()] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
	}
}
