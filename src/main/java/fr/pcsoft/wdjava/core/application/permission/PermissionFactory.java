/*
 * Allocator that gives each permission-array element a new WDPermission on every call, and reports
 * type code 2103, class WDPermission and non-dynamic allocation.
 */
package fr.pcsoft.wdjava.core.application.permission;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments des tableaux de permissions.
 */
public final class PermissionFactory implements IWDAllocateur
{
	@Override
	public WDObjet creerInstance()
	{
		return new WDPermission();
	}

	@Override
	public int getTypeWL()
	{
		return 2103;
	}

	@Override
	public Class getClasseWD()
	{
		return WDPermission.class;
	}

	@Override
	public boolean isDynamique()
	{
		return false;
	}
}
