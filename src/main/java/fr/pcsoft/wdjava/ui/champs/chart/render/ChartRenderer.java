/*
 * Draws a chart on a Canvas. drawTo insets a plot zone by MARGE, refreshes dirty series, takes the
 * longest series as the category count, and then dispatches on the chart type to the sector, radar
 * or axis routine. The axis routine also sets the shared ZRLayoutManager. getXValueAt, getYValueAt
 * and getSeriesIndexAt read that layout afterwards, so their results depend on the last axis
 * drawing. A single Paint is reused, and each routine resets its style, width and color before
 * use.
 */
package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.layout.ZRLayoutManager;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartAxis;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.color.TintSource;

/**
 * Dessin d'un graphe sur un Canvas : courbes, aires, histogrammes (empilés ou non), nuages de points sur des axes,
 * secteurs et anneaux, radar ; et recherche de la valeur ou de la série sous un point du dessin.
 */
public class ChartRenderer
{
	/**
	 * Inset in pixels on every side of the view. drawTo keeps the zone at least one pixel wide:
	 * for a width of 40, right is max(25, 16) = 25.
	 */
	private static final int MARGE = 24;

	private final ZRLayoutManager layout = new ZRLayoutManager();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect zone = new Rect();
	private ChartModel model = null;
	/**
	 * Recomputed by each drawTo as the largest value count over all series; it sets the X range
	 * and the number of radar spokes.
	 */
	private int nbCategories = 0;

	final void setModel(ChartModel model)
	{
		this.model = model;
	}

	/**
	 * @return la disposition de la zone de tracé du dernier dessin
	 */
	final ZRLayoutManager getLayout()
	{
		return layout;
	}

	private static ChartType getType(ChartModel model)
	{
		final ChartType type = model.getChartConfig() != null ? model.getChartConfig().getChartType() : null;
		return type != null ? type : ChartType.LINE;
	}

	/**
	 * Null series are skipped, so a position in this list can differ from the model index;
	 * getSeriesIndexAt returns positions in this list.
	 */
	private List<WDChartSeries> getSeries()
	{
		final List<WDChartSeries> liste = new ArrayList<WDChartSeries>();
		final int nb = model != null ? model.getSeriesCount() : 0;
		for (int i = 0; i < nb; i++)
		{
			final WDChartSeries serie = model.getSeriesOrCreate(i, false);
			if (serie != null)
			{
				liste.add(serie);
			}
		}
		return liste;
	}

	private static int getCouleur(WDChartSeries serie)
	{
		final TintSource couleur = serie.getColor();
		final int argb = couleur != null ? couleur.getColor() : Color.GRAY;
		// Keeps the RGB bits of the series color and replaces its alpha with the series alpha
		// clamped to 0..255. For example, alpha 128 on 0xFF3366CC gives 0x803366CC.
		return (argb & 0x00FFFFFF) | (Math.max(0, Math.min(255, serie.getAlpha())) << 24);
	}

	/**
	 * Dessine le graphe dans un Canvas de la taille donnée.
	 */
	public void drawTo(Canvas canvas, int largeur, int hauteur)
	{
		zone.set(MARGE, MARGE, Math.max(MARGE + 1, largeur - MARGE), Math.max(MARGE + 1, hauteur - MARGE));
		if (model == null)
		{
			return;
		}
		// les séries liées à une source (tableau, fichier, champ, procédure) lisent leurs données avant le dessin
		model.updateDirtySeries();
		final List<WDChartSeries> series = getSeries();
		// Reset before the recount so that shorter data also shortens the axis.
		nbCategories = 0;
		for (WDChartSeries serie : series)
		{
			nbCategories = Math.max(nbCategories, serie.getNbValues());
		}
		switch (getType(model))
		{
			case PIE:
			case DONUT:
				dessinerSecteurs(canvas, series, getType(model) == ChartType.DONUT);
				break;
			case RADAR:
				dessinerRadar(canvas, series);
				break;
			default:
				dessinerAxes(canvas, series);
				break;
		}
	}

	private void dessinerAxes(Canvas canvas, List<WDChartSeries> series)
	{
		final ChartType typeGraphe = getType(model);
		final boolean empile = typeGraphe == ChartType.STACKED_BAR;
		double min = 0;
		double max = 0;
		final ChartAxis axeY = model.getAxisByType(AxisType.Y);
		// Explicit Y bounds are used only when max is greater than min; otherwise the bounds come
		// from the data.
		if (axeY != null && axeY.getMaxValue() > axeY.getMinValue())
		{
			min = axeY.getMinValue();
			max = axeY.getMaxValue();
		}
		else
		{
			// min and max start at 0, so zero is always in range. In stacked mode the running sum
			// per category is tracked: the values 2 then -5 give 2 then -3, so the range is -3..2.
			for (int i = 0; i < nbCategories; i++)
			{
				double cumul = 0;
				for (WDChartSeries serie : series)
				{
					final double v = i < serie.getNbValues() ? serie.getValueAt(i) : 0;
					cumul = empile ? cumul + v : v;
					min = Math.min(min, cumul);
					max = Math.max(max, cumul);
				}
			}
			// All-zero data would give an empty span, so the range becomes min..min+1.
			if (max == min)
			{
				max = min + 1;
			}
		}
		// An X range of -0.5 to n-0.5 centres category i on indexX(i). With 4 categories over 400
		// px, indexX(0) is left+50. The secondary axis gets the Y bounds.
		layout.setBounds(zone, -0.5d, Math.max(1, nbCategories) - 0.5d, min, max, min, max);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.DKGRAY);
		// Baseline pixel for 0, clamped into min..max, so bars and areas start from the nearest
		// bound when explicit Y bounds exclude zero.
		final int y0 = layout.indexY(Math.max(min, Math.min(max, 0)));
		canvas.drawLine(zone.left, zone.top, zone.left, zone.bottom, paint);
		canvas.drawLine(zone.left, y0, zone.right, y0, paint);

		// Integer division; with no categories the whole width is used.
		final int largeurCategorie = nbCategories > 0 ? zone.width() / nbCategories : zone.width();
		final double[] cumuls = new double[nbCategories];
		int rang = 0;
		int nbBarres = 0;
		// Bar series are counted first so that the bar width and the side-by-side offsets are
		// known; a series with no type of its own uses the chart type.
		for (WDChartSeries serie : series)
		{
			final ChartType t = serie.getChartType() != null ? serie.getChartType() : typeGraphe;
			if (t == ChartType.BAR)
			{
				nbBarres++;
			}
		}
		for (WDChartSeries serie : series)
		{
			// In a stacked chart, every series is drawn stacked whatever its own type.
			final ChartType type = empile ? ChartType.STACKED_BAR : (serie.getChartType() != null ? serie.getChartType() : typeGraphe);
			final int couleur = getCouleur(serie);
			paint.setColor(couleur);
			final int nb = serie.getNbValues();
			switch (type)
			{
				case BAR:
				{
					paint.setStyle(Paint.Style.FILL);
					// Three quarters of a category are shared among the bar series: a 100 px
					// category with 2 bar series gives 37 px per bar.
					final int largeurBarre = Math.max(1, (largeurCategorie * 3 / 4) / Math.max(1, nbBarres));
					for (int i = 0; i < nb; i++)
					{
						// The group of bars is centred on the category and the rang-th bar is
						// shifted right: with 37 px bars, bar 0 starts at centre-37 and bar 1 at
						// the centre.
						final int gauche = layout.indexX(i) - (largeurBarre * Math.max(1, nbBarres)) / 2 + rang * largeurBarre;
						final int y = layout.indexY(serie.getValueAt(i));
						canvas.drawRect(gauche, Math.min(y, y0), gauche + largeurBarre, Math.max(y, y0), paint);
					}
					rang++;
					break;
				}
				case STACKED_BAR:
				{
					paint.setStyle(Paint.Style.FILL);
					final int largeurBarre = Math.max(1, largeurCategorie * 3 / 4);
					for (int i = 0; i < nb && i < cumuls.length; i++)
					{
						final int gauche = layout.indexX(i) - largeurBarre / 2;
						// A segment spans from the previous running total to the new one; min and
						// max keep the rectangle ordered for negative values.
						final int bas = layout.indexY(cumuls[i]);
						cumuls[i] += serie.getValueAt(i);
						final int haut = layout.indexY(cumuls[i]);
						canvas.drawRect(gauche, Math.min(bas, haut), gauche + largeurBarre, Math.max(bas, haut), paint);
					}
					break;
				}
				case SCATTER:
				{
					paint.setStyle(Paint.Style.FILL);
					for (int i = 0; i < nb; i++)
					{
						canvas.drawCircle(layout.indexX(i), layout.indexY(serie.getValueAt(i)), 4f, paint);
					}
					break;
				}
				default:
				{
					// courbe ou aire
					final Path chemin = new Path();
					for (int i = 0; i < nb; i++)
					{
						final float x = layout.indexX(i);
						final float y = layout.indexY(serie.getValueAt(i));
						if (i == 0)
						{
							chemin.moveTo(x, y);
						}
						else
						{
							chemin.lineTo(x, y);
						}
					}
					// An area is closed down to the baseline under the last and first points and
					// then filled; a line is stroked at the series thickness, with a minimum of 1.
					if (type == ChartType.AREA && nb > 0)
					{
						chemin.lineTo(layout.indexX(nb - 1), y0);
						chemin.lineTo(layout.indexX(0), y0);
						chemin.close();
						paint.setStyle(Paint.Style.FILL);
					}
					else
					{
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(Math.max(1, serie.getLineThickness()));
					}
					canvas.drawPath(chemin, paint);
					break;
				}
			}
		}
	}

	private void dessinerSecteurs(Canvas canvas, List<WDChartSeries> series, boolean anneau)
	{
		// Only the first series is drawn; each slice takes the model color for its index.
		if (series.isEmpty())
		{
			return;
		}
		final int cote = Math.min(zone.width(), zone.height());
		final RectF cercle = new RectF(zone.centerX() - cote / 2f, zone.centerY() - cote / 2f, zone.centerX() + cote / 2f, zone.centerY() + cote / 2f);
		final WDChartSeries serie = series.get(0);
		double total = 0;
		for (int i = 0; i < serie.getNbValues(); i++)
		{
			// Absolute values are summed, so negative values still make slices; a zero total draws
			// nothing.
			total += Math.abs(serie.getValueAt(i));
		}
		if (total <= 0)
		{
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		// Arcs start at -90 degrees, the top, and run clockwise: values 1 and 3 give sweeps of 90
		// and 270 degrees.
		float angle = -90f;
		for (int i = 0; i < serie.getNbValues(); i++)
		{
			final float balayage = (float) (Math.abs(serie.getValueAt(i)) * 360d / total);
			final TintSource couleur = model.getSeriesColor(i);
			paint.setColor(couleur != null ? couleur.getColor() : Color.GRAY);
			canvas.drawArc(cercle, angle, balayage, true, paint);
			angle += balayage;
		}
		// The donut hole is a white disc whose radius is half that of the pie.
		if (anneau)
		{
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cercle.centerX(), cercle.centerY(), cote / 4f, paint);
		}
	}

	private void dessinerRadar(Canvas canvas, List<WDChartSeries> series)
	{
		// Fewer than three categories cannot form a polygon, so nothing is drawn.
		if (nbCategories < 3)
		{
			return;
		}
		double max = 0;
		for (WDChartSeries serie : series)
		{
			for (int i = 0; i < serie.getNbValues(); i++)
			{
				max = Math.max(max, serie.getValueAt(i));
			}
		}
		// Values are scaled by value/max, so a max that is not positive draws nothing.
		if (max <= 0)
		{
			return;
		}
		final float rayon = Math.min(zone.width(), zone.height()) / 2f;
		final float cx = zone.centerX();
		final float cy = zone.centerY();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < nbCategories; i++)
		{
			// Spokes are evenly spaced clockwise from the top: 4 categories give -90, 0, 90 and
			// 180 degrees.
			final double a = -Math.PI / 2 + 2 * Math.PI * i / nbCategories;
			canvas.drawLine(cx, cy, (float) (cx + rayon * Math.cos(a)), (float) (cy + rayon * Math.sin(a)), paint);
		}
		for (WDChartSeries serie : series)
		{
			final Path chemin = new Path();
			for (int i = 0; i < nbCategories; i++)
			{
				// A missing value counts as 0 and is plotted at the centre.
				final double v = i < serie.getNbValues() ? serie.getValueAt(i) : 0;
				final double a = -Math.PI / 2 + 2 * Math.PI * i / nbCategories;
				final float x = (float) (cx + rayon * v / max * Math.cos(a));
				final float y = (float) (cy + rayon * v / max * Math.sin(a));
				if (i == 0)
				{
					chemin.moveTo(x, y);
				}
				else
				{
					chemin.lineTo(x, y);
				}
			}
			chemin.close();
			paint.setColor(getCouleur(serie));
			paint.setStrokeWidth(Math.max(1, serie.getLineThickness()));
			canvas.drawPath(chemin, paint);
		}
	}

	/**
	 * @return l'abscisse (indice de catégorie à partir de 0) sous le point
	 */
	public double getXValueAt(int x, int y)
	{
		// The value is clamped to the X bounds and rounded to the nearest category centre.
		return Math.round(layout.valueX(x, true));
	}

	/**
	 * @return l'ordonnée sous le point
	 */
	public double getYValueAt(int x, int y)
	{
		return layout.valueY(y);
	}

	/**
	 * @return l'indice (à partir de 0) de la série dont la valeur est la plus proche du point, -1 si aucune
	 */
	public int getSeriesIndexAt(int x, int y)
	{
		// Only the vertical distance at the rounded category is compared. Series too short for
		// that category are skipped, and on a tie the earlier series is kept.
		final int categorie = (int) getXValueAt(x, y);
		final List<WDChartSeries> series = getSeries();
		int meilleure = -1;
		int distance = Integer.MAX_VALUE;
		for (int i = 0; i < series.size(); i++)
		{
			final WDChartSeries serie = series.get(i);
			if (categorie >= 0 && categorie < serie.getNbValues())
			{
				final int d = Math.abs(layout.indexY(serie.getValueAt(categorie)) - y);
				if (d < distance)
				{
					distance = d;
					meilleure = i;
				}
			}
		}
		return meilleure;
	}
}
