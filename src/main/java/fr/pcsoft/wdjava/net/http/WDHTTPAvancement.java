package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.poo.JniContext;

/**
 * Avancement d'une requête HTTP asynchrone (type httpAvancement) : l'objet vit dans la librairie native (famille 10).
 */
@ClassAlias(name = "httpAvancement")
public class WDHTTPAvancement extends JniContext
{
	public static final IdAllocator<WDHTTPAvancement> CREATOR = new WDHTTPAvancementAllocator();

	public WDHTTPAvancement()
	{
		super();
	}

	public WDHTTPAvancement(long id)
	{
		super(id);
	}

	@Override
	protected int getFamily()
	{
		return 10;
	}
}
