package fr.pcsoft.wdjava.ui.dessin.peintre;

/**
 * Peintre : crée les traits et remplissages utilisés par les stylos et dessine sur une surface.
 */
public interface Painter
{
	/**
	 * Crée un trait.
	 *
	 * @param epaisseur épaisseur du trait.
	 * @param pointille style de pointillé.
	 * @param extremite forme des extrémités.
	 * @param jonction forme des jonctions.
	 * @param limiteOnglet limite des jonctions en onglet.
	 */
	PaintState createStroke(double epaisseur,DashStyle pointille,ColorFilter2 extremite,PaintShape jonction,float limiteOnglet);

	/**
	 * Crée un remplissage de couleur unie (ARGB) avec une opacité (0..255).
	 */
	Effect createColorEffect(int couleur,int alpha);

	/**
	 * Crée un remplissage hachuré (voir les motifs de ShaderCache) de la couleur donnée (ARGB).
	 */
	Effect createEffect(int couleur,int motif);

	void setAntiAlias(boolean antiAlias);

	/**
	 * Remplit avec la couleur (ARGB) la zone de même couleur qui contient le point (x,y).
	 */
	boolean fillRect(int couleur,int x,int y);

	/**
	 * Redessine la surface agrandie ou réduite, avec l'opacité donnée (0..255).
	 */
	boolean drawScaled(int alpha,double echelle);

	/**
	 * Dessine une image sur la surface, avec l'opacité donnée (0..255).
	 */
	boolean drawInto(Picture2 image,int alpha);
}
