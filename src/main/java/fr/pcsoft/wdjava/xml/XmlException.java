package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de lecture d'un document XML (document mal formé, élément absent...).
 */
public class XmlException extends WDBaseException
{
	public XmlException(String message)
	{
		super(message);
	}

	/**
	 * @param detail précision sur l'erreur (par exemple le message de l'analyseur)
	 */
	public XmlException(String message, String detail)
	{
		super(message, detail);
	}

	@Override
	public String getDetail()
	{
		return getExtra();
	}
}
