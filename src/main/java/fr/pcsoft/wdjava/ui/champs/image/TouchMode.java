package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Mode de gestion des touchers d'une image : aucun zoom, zoom simple (double appui) ou zoom à deux doigts.
 */
public enum TouchMode
{
	AUCUN,
	SIMPLE,
	MULTITOUCH
}
