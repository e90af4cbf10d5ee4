package fr.pcsoft.wdjava.core.application.permission;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Création des éléments des tableaux de permissions.
 */
public final class PermissionFactory implements ObjetFactory<WDPermission>
{
	@Override
	public WDPermission create()
	{
		return new WDPermission();
	}
}
