package fr.pcsoft.wdjava.beacon;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de groupes de balises ({@link WDBeaconGroupe}).
 */
public class ZoneRecyclerView implements IWDAllocateur
{
	public ZoneRecyclerView()
	{
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public Class getClasseWD()
	{
		return WDBeaconGroupe.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDBeaconGroupe();
	}
}
