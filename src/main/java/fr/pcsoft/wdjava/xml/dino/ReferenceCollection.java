package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Collection des références (URI des éléments signés) d'une signature XML (objet natif).
 */
class ReferenceCollection extends JniCollection
{
	private final WDXMLSignature signature;

	ReferenceCollection(WDXMLSignature signature)
	{
		super(signature);
		this.signature = signature;
	}

	@Override
	public int getTypeElement()
	{
		return WDChaine.getTypeId();
	}

	@Override
	public Class getElementClass()
	{
		return WDChaine.class;
	}

	@Override
	protected int getElementIndex()
	{
		return signature.getPropIndex(EWDPropriete.PROP_REFERENCE);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
