/*
 * Creates the elements of an array of agendas, such as the one returned by
 * ChampListCache.listCalendars; each call to creerInstance returns a new WDAgenda.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments de type Agenda d'un tableau.
 */
public class CalendrierAllocator implements IWDAllocateur
{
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
		return WDAgenda.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDAgenda();
	}
}
