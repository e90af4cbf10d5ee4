package fr.pcsoft.wdjava.core.poo;

/**
 * Objet d'information renseigné par l'utilisateur (paramètres, marqueurs...) : un objet à propriétés.
 */
public abstract class WDObjetDInfoUtilisateur extends WDObjectBase
{
}
