package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Collection des informations de clé (certificats X509) d'une signature XML (objet natif).
 */
class InformationCache extends JniCollection
{
	private final WDXMLSignature signature;

	InformationCache(WDXMLSignature signature)
	{
		super(signature);
		this.signature = signature;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Class getElementClass()
	{
		return WDXMLSignatureInformationCleX509.class;
	}

	@Override
	protected int getElementIndex()
	{
		return signature.getPropIndex(EWDPropriete.PROP_INFORMATIONCLE);
	}

	@Override
	protected boolean isArrayAccess()
	{
		return true;
	}
}
