/*
 * An integer value whose setter also changes the static ConnectionManager flags: 0 turns autoClose
 * and keepAlive on, 1 turns keepAlive off, 4 turns autoClose off, and any other value is only
 * stored.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.connection.ConnectionManager;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

final class FlagEntier extends WDEntier4
{
	@Override
	public void setValeur(int valeur)
	{
		// The lock makes the store and the flag change one step for this object, so two setters on
		// it cannot interleave them.
		synchronized(this)
		{
			super.setValeur(valeur);

			switch(valeur)
			{
			case 0:
				ConnectionManager.autoClose = true;
				ConnectionManager.keepAlive = true;
				break;
			case 1:
				ConnectionManager.keepAlive = false;
				break;
			case 4:
				ConnectionManager.autoClose = false;
				break;
			}
		}
	}
	
	@Override
	public void setValeur(WDObjet valeur)
	{
		// Goes through getInt, so a WDObjet holding 4 acts like setValeur(4).
		setValeur(valeur.getInt());
	}
}
