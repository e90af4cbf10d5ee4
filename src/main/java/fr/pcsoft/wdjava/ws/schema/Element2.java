package fr.pcsoft.wdjava.ws.schema;

/**
 * Partie d'un schéma qui contient des éléments (type complexe, séquence, choix).
 */
public interface Element2
{
	void addItem(ElementItem item);
}
