package fr.pcsoft.wdjava.xml;

/**
 * Nom qualifié (espace de noms, nom local) d'un nœud XML lu dans un document WSDL/XSD.
 */
public class QualifiedName extends FullScreenView
{
	public QualifiedName(String espaceDeNoms,String nomLocal)
	{
		super(espaceDeNoms!=null?espaceDeNoms:"",nomLocal);
	}

	/**
	 * Espace de noms (URI, chaîne vide si aucun).
	 */
	public final String getNamespaceUri()
	{
		return getNamespaceURI();
	}
}
