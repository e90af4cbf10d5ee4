/*
 * Builds WDOCRBlocTexte instances for the IdAllocator contract: create() gives a new empty block,
 * and allocateById wraps an existing native identifier.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Création d'un WDOCRBlocTexte
 */
final class OCRBlocTexteCreator implements IdAllocator<WDOCRBlocTexte>
{
	@Override
	public WDOCRBlocTexte create()
	{
		return new WDOCRBlocTexte();
	}
	
	@Override
	public WDOCRBlocTexte allocateById(long id)
	{
		return new WDOCRBlocTexte(id);
	}
}
