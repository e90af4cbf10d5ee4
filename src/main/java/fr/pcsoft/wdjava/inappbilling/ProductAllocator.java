package fr.pcsoft.wdjava.inappbilling;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Factory that creates empty WDIABProduct instances with their default field values.
 */
final class ProductAllocator implements ObjetFactory<WDIABProduct>
{
	@Override
	public WDIABProduct create()
	{
		return new WDIABProduct();
	}
}
