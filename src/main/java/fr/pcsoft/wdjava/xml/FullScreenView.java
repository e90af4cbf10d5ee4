package fr.pcsoft.wdjava.xml;

/**
 * Nom qualifié d'un élément (message, opération, type...) d'une description de service web.
 */
public class FullScreenView extends QName
{
	public FullScreenView(String espaceDeNoms,String nomLocal)
	{
		super(espaceDeNoms,nomLocal);
	}

	/**
	 * Nom local de l'élément.
	 */
	public final String getLocalName()
	{
		return getLocalPart();
	}
}
