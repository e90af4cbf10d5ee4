/*
 * Factory that returns a new empty WDBeaconGroupe on each create call.
 */
package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDBeaconGroupeCreator implements ObjetFactory<WDBeaconGroupe>
{
	@Override
	public WDBeaconGroupe create()
	{
		return new WDBeaconGroupe();
	}
}
