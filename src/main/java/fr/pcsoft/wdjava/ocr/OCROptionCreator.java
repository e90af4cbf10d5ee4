/*
 * Builds WDOCROption instances for the IdAllocator contract: create() gives a new empty option,
 * and allocateById wraps an existing native identifier.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Création d'un WDOCROption
 */
final class OCROptionCreator implements IdAllocator<WDOCROption>
{
	@Override
	public WDOCROption create()
	{
		return new WDOCROption();
	}

	@Override
	public WDOCROption allocateById(long id)
	{
		return new WDOCROption(id);
	}

}
