/*
 * Container of UI elements that adds named children, exposes its manager, reports namespace status
 * and accepts visitors.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.UIElement;

public interface ContainerNode extends ChampFilsContainer {
	void ajouter(String name, UIElement element);

	<T extends GestionnaireConteneur> T getConteneurManager();

	boolean isNamespace();

	void parcourirObjetAPCode(ChampVisitor visitor, boolean includeSelf);
}
