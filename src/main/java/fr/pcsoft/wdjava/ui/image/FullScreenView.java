package fr.pcsoft.wdjava.ui.image;

/**
 * Vue d'une image affichée en plein écran, dont l'image est chargée en tâche de fond.
 */
class FullScreenView {
	/**
	 * Chargement en cours de l'image (null si aucun).
	 */
	DrawableLoadTask	loadTask	= null;
}
