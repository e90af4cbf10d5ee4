package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.ui.CodedName;

/**
 * Image dont les pixels sont accessibles un à un (propriété Pixel d'une image).
 */
public interface Element2
{
	/**
	 * Couleur WLangage du pixel.
	 */
	int getCouleurPixel(int x,int y) throws CodedName;

	/**
	 * Appelée quand la couleur d'un pixel a été modifiée.
	 */
	void onPixelModified(int modifieur,int x,int y);

	/**
	 * Largeur de l'image en pixels.
	 */
	int getPixelWidth();

	/**
	 * Hauteur de l'image en pixels.
	 */
	int getPixelHeight();
}
