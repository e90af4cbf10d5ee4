package fr.pcsoft.wdjava.ui.champs.chart.layout;

import android.graphics.Rect;

import fr.pcsoft.wdjava.ui.champs.chart.render.ChartTransform;

/**
 * Disposition d'un graphe à axes (zone de tracé rectangulaire) que l'on peut faire défiler et zoomer : les valeurs
 * des axes (abscisses, ordonnées, ordonnées secondaires) sont réparties linéairement sur la zone de tracé, les
 * ordonnées croissant vers le haut.
 */
public class ZRLayoutManager implements Descriptor, ChartTransform
{
	private final Rect zone = new Rect();
	private double minX, maxX, minY, maxY, minW, maxW;

	/**
	 * Positionne la zone de tracé (pixels) et les bornes affichées des axes.
	 */
	public final void setBounds(Rect zoneTrace, double minX, double maxX, double minY, double maxY, double minW, double maxW)
	{
		zone.set(zoneTrace);
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.minW = minW;
		this.maxW = maxW;
	}

	/**
	 * @return la zone de tracé (pixels)
	 */
	public final Rect getZone()
	{
		return zone;
	}

	private static double valeur(int pos, int debut, int longueur, double min, double max)
	{
		return longueur <= 0 ? min : min + (pos - debut) * (max - min) / longueur;
	}

	private static int position(double valeur, int debut, int longueur, double min, double max)
	{
		return max == min ? debut : (int) Math.round(debut + (valeur - min) * longueur / (max - min));
	}

	@Override
	public double valueX(int x, boolean borne)
	{
		final double v = valeur(x, zone.left, zone.width(), minX, maxX);
		return borne ? Math.max(Math.min(minX, maxX), Math.min(Math.max(minX, maxX), v)) : v;
	}

	@Override
	public double valueY(int y)
	{
		return valeur(zone.bottom - y, 0, zone.height(), minY, maxY);
	}

	@Override
	public double valueSecondary(int y)
	{
		return valeur(zone.bottom - y, 0, zone.height(), minW, maxW);
	}

	@Override
	public int indexX(double valeur)
	{
		return position(valeur, zone.left, zone.width(), minX, maxX);
	}

	@Override
	public int indexY(double valeur)
	{
		return zone.bottom - position(valeur, 0, zone.height(), minY, maxY);
	}

	@Override
	public int indexSecondary(double valeur)
	{
		return zone.bottom - position(valeur, 0, zone.height(), minW, maxW);
	}
}
