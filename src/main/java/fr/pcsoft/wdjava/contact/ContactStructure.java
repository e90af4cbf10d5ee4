/*
 * Supplies the elements of contact arrays: each new element is an empty WDContact, reported with
 * type code 111 and as not dynamic.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments d'un tableau de contacts.
 */
final class ContactStructure implements IWDAllocateur
{
	@Override
	public Class getClasseWD()
	{
		return WDContact.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDContact();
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
