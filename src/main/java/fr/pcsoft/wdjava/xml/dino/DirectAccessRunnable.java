package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.WDCollectionAbstraite;

/**
 * Collection des namespaces de l'élément courant d'un lecteur XML, en accès direct par indice
 * (à partir de 1) ; les éléments sont lus dans l'objet natif du lecteur.
 */
class DirectAccessRunnable extends WDCollectionAbstraite
{
	private final JniCollection elements;

	DirectAccessRunnable(final WDXMLLecteur lecteur)
	{
		super();
		elements = new JniCollection(lecteur)
		{
			@Override
			public int getTypeElement()
			{
				return 111;
			}

			@Override
			public Class getElementClass()
			{
				return WDXMLNamespace.class;
			}

			@Override
			protected int getElementIndex()
			{
				return lecteur.getPropIndex(EWDPropriete.PROP_CURSEUR);
			}

			@Override
			protected boolean isArrayAccess()
			{
				return true;
			}
		};
	}

	@Override
	protected int getNombreElementsDeclares()
	{
		return (int) elements.getNbElementTotal();
	}

	@Override
	public long getNbElementTotal()
	{
		return elements.getNbElementTotal();
	}

	@Override
	public boolean isEmpty()
	{
		return getNbElementTotal() == 0;
	}

	@Override
	public WDObjet getElementByIndice(long indice)
	{
		return elements.getElementByIndice(indice);
	}

	@Override
	public WDObjet get(int indice)
	{
		return elements.getElementByIndice(indice - 1);
	}

	@Override
	public Class getElementClass()
	{
		return WDXMLNamespace.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}
}
