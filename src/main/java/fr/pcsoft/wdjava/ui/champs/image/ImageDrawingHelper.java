package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Dessin par programmation dans un champ image (fonctions de dessin).
 */
interface ImageDrawingHelper
{
	/**
	 * @return true si le dessin demande un rendu logiciel (non accéléré) de la vue.
	 */
	boolean needsSoftwareRendering();
}
