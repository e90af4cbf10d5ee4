package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de sources de contacts (comptes).
 */
final class AccountStructure implements IWDAllocateur
{
	@Override
	public Class getClasseWD()
	{
		return WDContactSource.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDContactSource();
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}
}
