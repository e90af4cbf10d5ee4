package fr.pcsoft.wdjava.ui.champs.time.calendar;

/**
 * Etat du toucher sur la grille des jours : aucun, appui en cours, défilement.
 */
enum TouchState
{
	NONE,
	DOWN,
	SCROLL
}
