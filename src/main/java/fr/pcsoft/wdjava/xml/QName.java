package fr.pcsoft.wdjava.xml;

/**
 * Nom qualifié XML : espace de noms et nom local.
 */
public class QName extends javax.xml.namespace.QName
{
	public QName(String nomLocal)
	{
		super(nomLocal!=null?nomLocal:"");
	}

	public QName(String espaceDeNoms,String nomLocal)
	{
		super(espaceDeNoms,nomLocal!=null?nomLocal:"");
	}

	/**
	 * Espace de noms (URI, chaîne vide si aucun).
	 */
	public final String getNamespace()
	{
		return getNamespaceURI();
	}
}
