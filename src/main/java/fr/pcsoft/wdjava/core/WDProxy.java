package fr.pcsoft.wdjava.core;

/**
 * Valeur lue et écrite à travers un autre objet (rubrique d'un fichier, élément natif...) :
 * chaque lecture et chaque écriture passe par l'objet désigné.
 */
public abstract class WDProxy extends Browsable
{
	protected WDProxy()
	{
	}
}
