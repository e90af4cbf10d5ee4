package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.JniContext;

/**
 * Cookie d'une requête ou d'une réponse HTTP (type Cookie) : l'objet vit dans la librairie native (famille 10).
 */
@ClassAlias(name = "Cookie")
public class WDCookie extends JniContext
{
	public static final IdAllocator<WDCookie> CREATOR = new WDCookieAllocator();

	public WDCookie()
	{
		super();
	}

	public WDCookie(long id)
	{
		super(id);
	}

	@Override
	protected int getFamily()
	{
		return 10;
	}
}
