package fr.pcsoft.wdjava.ui.color;

/**
 * Source d'une couleur de dessin (couleur unie, couleur de série...).
 */
public interface TintSource
{
	/**
	 * Couleur Android (ARGB).
	 */
	int getColor();

	/**
	 * Couleur WLangage (0xBBGGRR).
	 */
	int getColorValue();

	/**
	 * Couleur WLangage (0xBBGGRR).
	 */
	int toInt();
}
