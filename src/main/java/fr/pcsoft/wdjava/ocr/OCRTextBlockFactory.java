/*
 * Allocator for array elements: it reports a fixed WLangage type code and the WDOCRBlocTexte
 * class, marks elements as non-dynamic and creates each element empty.
 */
package fr.pcsoft.wdjava.ocr;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur des éléments de type OCR.BlocTexte d'un tableau.
 */
public class OCRTextBlockFactory implements IWDAllocateur
{
	@Override
	public boolean isDynamique()
	{
		return false;
	}

	@Override
	public int getTypeWL()
	{
		return 111;
	}

	@Override
	public Class getClasseWD()
	{
		return WDOCRBlocTexte.class;
	}

	@Override
	public WDObjet creerInstance()
	{
		return new WDOCRBlocTexte();
	}
}
