package fr.pcsoft.wdjava.ui.gesture;

/**
 * Écouteur des gestes reconnus sur une vue : défilement, lancer, zoom à deux doigts et double appui.
 */
public interface GestureListener
{
	/**
	 * Défilement du doigt (déplacement en pixels depuis le dernier événement).
	 */
	void onScroll(int dx, int dy);

	/**
	 * Lancer en fin de défilement (vitesses en pixels par seconde).
	 */
	void onFling(int velocityX, int velocityY);

	/**
	 * Zoom à deux doigts.
	 *
	 * @param start écart initial entre les doigts
	 * @param scaleX abscisse du point focal
	 * @param scaleY ordonnée du point focal
	 * @param factor facteur d'échelle depuis le dernier événement
	 */
	void onScale(float start, float scaleX, float scaleY, float factor);

	void onDoubleTap(int x, int y);
}
