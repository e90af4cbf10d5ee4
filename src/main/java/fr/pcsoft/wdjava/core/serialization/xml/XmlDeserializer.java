package fr.pcsoft.wdjava.core.serialization.xml;

import fr.pcsoft.wdjava.xml.classic.XmlReader;

/**
 * Désérialisation XML : les valeurs sont lues par le lecteur positionné sur l'élément de la valeur.
 */
public class XmlDeserializer
{
	private final XmlReader reader;

	public XmlDeserializer(XmlReader reader)
	{
		this.reader = reader;
	}

	public XmlReader getReader()
	{
		return reader;
	}
}
