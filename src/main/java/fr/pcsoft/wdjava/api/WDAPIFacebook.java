package fr.pcsoft.wdjava.api;

/**
 * Fonctions Facebook (fb*). Le type fbSession en dépend ; aucune de ses fonctions n'est appelée par l'application :
 * l'ouverture de session, qui passe par les serveurs de Facebook, n'est pas fournie ici.
 */
public final class WDAPIFacebook
{
	private WDAPIFacebook()
	{
	}
}
