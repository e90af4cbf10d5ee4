package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;

/**
 * Élément d'un document JSON : il crée les collections de ses membres (objet JSON)
 * et de ses éléments (tableau JSON).
 */
public interface JsonItem
{
	WDKeyValueCollection<String, WDObjet, ?> createMemberCollection();

	WDObjet createArrayCollection(int taille);

	EWDPropriete[] getManagedProperties();
}
