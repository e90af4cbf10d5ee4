package fr.pcsoft.wdjava.xml;

/**
 * Erreur de lecture XML levée par le lecteur des classes WL ({@link fr.pcsoft.wdjava.xml.classic.LecteurXML}).
 */
public class XMLException extends XmlException
{
	public XMLException(String message)
	{
		super(message);
	}
}
