package fr.pcsoft.wdjava.ui.cadre;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Cadre d'une cellule (d'un tableau de bord par exemple) : couleur, épaisseur de bordure et dessin dans un rectangle.
 */
public interface Element2
{
	/**
	 * Couleur (ARGB) du cadre, 0 si aucune.
	 */
	int getColor();

	/**
	 * Épaisseur (pixels) de la bordure.
	 */
	int getBorderWidth();

	/**
	 * Dessine le cadre dans le rectangle.
	 */
	void draw(Canvas canvas,Rect rect);
}
