package fr.pcsoft.wdjava.core.element;

import fr.pcsoft.wdjava.core.binding.FileBindable;
import fr.pcsoft.wdjava.database.hyperfile.HFFieldOwner;
import fr.pcsoft.wdjava.ws.NamedBuilder;

/**
 * Élément composé de sous-éléments nommés, qui se lie aux rubriques de même nom d'un fichier.
 */
public interface ElementContainer extends FileBindable, NamedBuilder
{
	/**
	 * Échange les valeurs des sous-éléments avec les rubriques de même nom.
	 * @param depuisFichier vrai : les sous-éléments prennent la valeur des rubriques ; faux : l'inverse
	 */
	void binderFichier(HFFieldOwner fichier, boolean depuisFichier);
}
