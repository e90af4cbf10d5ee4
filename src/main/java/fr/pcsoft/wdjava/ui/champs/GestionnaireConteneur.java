package fr.pcsoft.wdjava.ui.champs;

/**
 * Gestionnaire des champs d'un conteneur (voir {@link fr.pcsoft.wdjava.ui.ControlBase}).
 */
public interface GestionnaireConteneur
{
}
