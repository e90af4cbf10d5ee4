package fr.pcsoft.wdjava.core.service;

import android.os.Binder;

/**
 * Lien vers le service local de l'application, rendu aux composants qui s'y connectent.
 */
public class LocalServiceBinder extends Binder
{
	private final WDServiceLocal	service;

	public LocalServiceBinder(WDServiceLocal service)
	{
		this.service = service;
	}

	/**
	 * @return le service local
	 */
	public WDServiceLocal getService()
	{
		return service;
	}
}
