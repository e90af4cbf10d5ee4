package fr.pcsoft.wdjava.ws.schema;

/**
 * Élément d'un schéma XSD dont les ressources sont libérées avec le schéma.
 */
public interface HtmlListener
{
	/**
	 * Libère les ressources de l'élément.
	 */
	void release();
}
