package fr.pcsoft.wdjava.core.application;

/**
 * Informations sur la plateforme cible décrites par le projet (dimensions de l'écran, des barres...).
 */
public enum EWDInfoPlateforme
{
	HAUTEUR_ECRAN,
	LARGEUR_ECRAN,
	DPI_ECRAN,
	HAUTEUR_BARRE_BAS,
	HAUTEUR_ACTION_BAR,
	HAUTEUR_BARRE_TITRE,
	HAUTEUR_BARRE_SYSTEME
}
