package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.ui.AbstractContainer;

/**
 * Gestionnaire des champs d'un champ conteneur.
 */
public abstract class ContainerManager extends AbstractContainer
{
}
