package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.chart.WDChampGraphe;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Chart field (grXXX functions): a histogram filled through grAjouteDonnee is drawn by grSauveImage on a real canvas,
 * its bars in the series colour with heights following the values, and grInfoXY reads the category and the value
 * under a point of the drawing; then the rules: a pie is drawn in the category colours, grType gives back the type
 * set, a negative series is refused, grInfoXY needs a known position, and a series given a source (grSourceSerie:
 * a WLangage array, a list of values) reads it when the chart is drawn, a Null in it being no value, and a legend
 * or a title placed freely stays there; on a time X axis, values given at a date already shown are in its category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDAPIGrapheTest
{
	// WLangage colours are 0xBBGGRR
	private static final int WL_ROUGE = 0x0000FF;
	private static final int LARGEUR = 300;
	private static final int HAUTEUR = 200;

	private WDChampGraphe graphe;

	/** A chart as the generated code declares it: categories given, then the initialisation ends. */
	private static final class Graphe extends WDChampGraphe
	{
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			setEtiquettesCategories();
			terminerInitialisation();
		}
	}

	private static WDChampGraphe creerGraphe()
	{
		final WDChampGraphe graphe = new Graphe();
		graphe.initialiserObjet();
		return graphe;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activity);
		graphe = creerGraphe();
	}

	private Bitmap dessine()
	{
		final WDImage image = (WDImage) WDAPIGraphe.grSauveImage(graphe, LARGEUR, HAUTEUR);
		return (Bitmap) image.getPainter().getNativeImage();
	}

	private static boolean rouge(int p)
	{
		return Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
	}

	/** Highest row (smallest y) of column x whose pixel is red, -1 if none. */
	private static int haut(Bitmap bitmap, int x)
	{
		for (int y = 0; y < bitmap.getHeight(); y++)
		{
			if (rouge(bitmap.getPixel(x, y)))
			{
				return y;
			}
		}
		return -1;
	}

	/** Lowest row of column x whose pixel is red. */
	private static int bas(Bitmap bitmap, int x)
	{
		int y = bitmap.getHeight() - 1;
		while (y > 0 && !rouge(bitmap.getPixel(x, y)))
		{
			y--;
		}
		return y;
	}

	@Test
	public void histogramDrawnOnCanvas()
	{
		WDAPIGraphe.grType(graphe, 1);
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(10));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(40));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(20));
		WDAPIGraphe.grCouleurSerie(graphe, 1, WL_ROUGE);
		WDAPIGraphe.grDessine(graphe);
		final Bitmap bitmap = dessine();
		assertEquals(LARGEUR, bitmap.getWidth());

		// three bars, one per category, centred in thirds of the plot area
		final int zone = LARGEUR - 2 * 24;
		final int[] haut = new int[3];
		for (int i = 0; i < 3; i++)
		{
			haut[i] = haut(bitmap, 24 + zone * (2 * i + 1) / 6);
			assertTrue("bar " + i, haut[i] > 0);
		}
		// the bars stand on the same base, their heights in proportion to the values (10, 40, 20)
		final int base = bas(bitmap, 24 + zone / 6) + 1;
		assertEquals(base, bas(bitmap, 24 + zone / 2) + 1);
		assertTrue(haut[1] < haut[2] && haut[2] < haut[0]);
		assertEquals(4.0, (double) (base - haut[1]) / (base - haut[0]), 0.3);
		assertEquals(2.0, (double) (base - haut[2]) / (base - haut[0]), 0.2);
		// between two bars, nothing in the series colour
		assertEquals(-1, haut(bitmap, 24 + zone / 3));

		// what is under the top of the second bar: category 2, value 40
		final int x = 24 + zone / 2;
		assertEquals(2, WDAPIGraphe.grInfoXY(graphe, 0, x, haut[1]).getInt());
		assertEquals(1, WDAPIGraphe.grInfoXY(graphe, 1, x, haut[1]).getInt());
		assertEquals(40, WDAPIGraphe.grInfoXY(graphe, 2, x, haut[1]).getDouble(), 1);
	}

	@Test
	public void pieTypeAndErrors()
	{
		WDAPIGraphe.grType(graphe, 0);
		assertEquals(0, WDAPIGraphe.grType(graphe).getInt());
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(1));
		WDAPIGraphe.grAjouteDonnee(graphe, 1, new WDReel(3));
		WDAPIGraphe.grDessine(graphe);
		final Bitmap bitmap = dessine();
		// the first category starts at noon and covers a quarter clockwise, the second the rest
		final int haut = bitmap.getPixel(LARGEUR / 2 + 20, HAUTEUR / 2 - 40);
		final int bas = bitmap.getPixel(LARGEUR / 2 - 20, HAUTEUR / 2 + 40);
		assertNotEquals(0, Color.alpha(haut));
		assertNotEquals(0, Color.alpha(bas));
		assertNotEquals(haut, bas);

		try
		{
			WDAPIGraphe.grAjouteDonnee(graphe, -2, new WDReel(1));
			fail("error expected");
		}
		catch (WDException e)
		{
			// expected: no series -2
		}
		// no position given yet: a non fatal error, nothing read
		assertEquals(0, WDAPIGraphe.grInfoXY(creerGraphe(), 0).getInt());
	}

	@Test
	public void customLegendAndTitlePlacementKept()
	{
		// a legend and a title placed freely in the editor (positions 16 and 1024): grLegende and grTitre don't move them
		final WDChampGraphe place = new WDChampGraphe()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setEtiquettesCategories();
				setParamLegende(false, false, false, 16, null);
				setParamTitre("Ventes", 1024, null);
				terminerInitialisation();
			}
		};
		place.initialiserObjet();
		WDAPIGraphe.grLegende(place, 1);
		assertEquals(16, place.getModel().getChartConfig().getMaskedFlagsD());
		WDAPIGraphe.grTitre(place, "Achats", 3);
		assertEquals(1024, place.getModel().getChartConfig().getTitleFlags());
	}

	@Test
	public void timeValueAtADateAlreadyShown()
	{
		// on a time X axis, a second series given the same dates puts its values in their categories
		final WDChampGraphe temps = new WDChampGraphe()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				setEtiquettesCategories();
				setParamAxeX("", 0, 0, 0, 0, 0, true);
				terminerInitialisation();
			}
		};
		temps.initialiserObjet();
		final WDDate jour1 = new WDDate(2024, 3, 1);
		final WDDate jour2 = new WDDate(2024, 3, 2);
		WDAPIGraphe.grAjouteDonneeTemporelle(temps, 1, jour1, 10);
		WDAPIGraphe.grAjouteDonneeTemporelle(temps, 1, jour2, 20);
		WDAPIGraphe.grAjouteDonneeTemporelle(temps, 2, jour1, 30);
		WDAPIGraphe.grAjouteDonneeTemporelle(temps, 2, jour2, 40);
		assertEquals(2, temps.getModel().getXSeriesSize());
		assertEquals(jour1.getTimestamp(), temps.getModel().getXSeries().get(0).getTime());
	}

	@Test
	public void seriesSources()
	{
		// a series filled from a WLangage array (source kind 3) with a Null, another from a list of values (kind 0)
		final WDTableauSimple tableau = new WDTableauSimple(Arrays.asList(new WDReel(3), WDNull.getInstance(), new WDReel(9)), 12);
		assertTrue(WDAPIGraphe.grSourceSerie(graphe, 1, 3, tableau).getBoolean());
		assertTrue(WDAPIGraphe.grSourceSerie(graphe, 2, 0, new WDChaine("1\t2")).getBoolean());
		// the sources are read when the chart is drawn
		dessine();
		final WDChartSeries tab = graphe.getModel().getSeriesOrCreate(0, false);
		assertEquals(3, tab.getNbValues());
		assertEquals(9, tab.getValueAt(2), 1e-9);
		assertEquals(3, tab.getSource().getInt());
		// the Null is no value: the smallest is 3
		assertEquals(3, tab.getMinValue(), 1e-9);
		final WDChartSeries liste = graphe.getModel().getSeriesOrCreate(1, false);
		assertEquals(2, liste.getNbValues());
		assertEquals(2, liste.getValueAt(1), 1e-9);
	}
}
