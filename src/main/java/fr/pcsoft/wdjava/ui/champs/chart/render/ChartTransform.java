package fr.pcsoft.wdjava.ui.champs.chart.render;

/**
 * Conversion entre les positions (pixels) de la zone de tracé d'un graphe et les valeurs de ses axes : abscisses,
 * ordonnées et ordonnées secondaires.
 */
public interface ChartTransform
{
	/**
	 * @param x position horizontale (pixels)
	 * @param borne vrai pour ramener la valeur dans les bornes de l'axe
	 * @return la valeur des abscisses à cette position
	 */
	double valueX(int x, boolean borne);

	double valueY(int y);

	double valueSecondary(int y);

	int indexX(double valeur);

	int indexY(double valeur);

	int indexSecondary(double valeur);
}
