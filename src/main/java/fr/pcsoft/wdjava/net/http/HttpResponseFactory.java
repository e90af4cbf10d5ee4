package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Objet responsable de l'allocation d'objets de type WDHTTPReponse.
 * 
 */
final class HttpResponseFactory implements IdAllocator<WDHTTPReponse>
{
	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.allocation.IdAllocator#allocateById(long)
	 */
	@Override
	public WDHTTPReponse allocateById( long id )
	{
		return new WDHTTPReponse(id);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.allocation.IdAllocator#create()
	 */
	@Override
	public WDHTTPReponse create()
	{
		return new WDHTTPReponse();
	}


}
