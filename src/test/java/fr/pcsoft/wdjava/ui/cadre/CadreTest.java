package fr.pcsoft.wdjava.ui.cadre;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Frames: a rounded frame keeps the transparency of its background colour, and the copy of a frame made by the
 * generated code (as a planning field copies its default border) can be drawn; a Cadre object read from a border
 * whose sides or corners differ gives each its own line or corner and draws it back in the same place, and one
 * whose sides are alike gives their common width in the Cadre's unit. A Trait object takes its type from a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CadreTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	/** Draws the frame on a white 40 x 40 bitmap and returns it. */
	private static Bitmap dessiner(Cadre cadre)
	{
		final Bitmap dessin = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(dessin);
		canvas.drawColor(Color.WHITE);
		cadre.draw(canvas, 0, 0, 40, 40, null);
		return dessin;
	}

	@Test
	public void fondArrondiSemiTransparent()
	{
		// as WDCadreWL builds a rounded frame, then a half-transparent red background
		final CadreArrondi cadre = new CadreArrondi(Color.BLACK, 0, 8, 8, true);
		cadre.setColor(0x80FF0000);
		final int milieu = dessiner(cadre).getPixel(20, 20);
		assertEquals(255, Color.red(milieu));
		assertEquals(127, Color.green(milieu), 2);
	}

	@Test
	public void copieDessinee()
	{
		final Cadre cadre = WDCadreFactory.creerCadre_GEN(1, 0, 0, 0xFFFFFF, 4.0, 4.0, 1, 1).copy();
		cadre.setColor(Color.BLUE);
		assertEquals(Color.BLUE, dessiner(cadre).getPixel(20, 20));
	}

	/** Width of the given side's line in the Cadre object. */
	private static double epaisseur(WDCadreWL cadre, EWDPropriete trait)
	{
		return cadre.getProp(trait).getProp(EWDPropriete.PROP_EPAISSEUR).getDouble();
	}

	@Test
	public void bordsDifferentsChacunASaPlace()
	{
		// top, right, bottom, left: colour, width, line type
		final int[] traits = {Color.RED, 1, 1, Color.GREEN, 2, 1, Color.BLUE, 3, 1, Color.BLACK, 4, 1};
		final WDCadreWL cadre = new WDCadreWL(new GradientBorderCadre(0, traits, new int[8]), ScreenUnits.UNIT_PIXEL);
		assertEquals(2, epaisseur(cadre, EWDPropriete.PROP_TRAITDROITE), 0);
		assertEquals(3, epaisseur(cadre, EWDPropriete.PROP_TRAITBAS), 0);
		assertEquals(4, epaisseur(cadre, EWDPropriete.PROP_TRAITGAUCHE), 0);
		final GradientBorderCadre dessin = (GradientBorderCadre) cadre.buildCadre(ScreenUnits.UNIT_PIXEL);
		assertEquals(Color.GREEN, dessin.colorRight);
		assertEquals(Color.BLUE, dessin.colorBottom);
		assertEquals(Color.BLACK, dessin.colorLeft);
	}

	@Test
	public void coinsDifferentsChacunASaPlace()
	{
		// corners clockwise from top-left: width, height
		final int[] coins = {0, 0, 0, 0, 5, 5, 8, 8};
		final WDCadreWL cadre = new WDCadreWL(new GradientBorderCadre(0, new int[12], coins), ScreenUnits.UNIT_PIXEL);
		assertEquals(5, cadre.getProp(EWDPropriete.PROP_COINBASDROITE).getProp(EWDPropriete.PROP_LARGEUR).getDouble(), 0);
		assertEquals(8, cadre.getProp(EWDPropriete.PROP_COINBASGAUCHE).getProp(EWDPropriete.PROP_LARGEUR).getDouble(), 0);
		final GradientBorderCadre dessin = (GradientBorderCadre) cadre.buildCadre(ScreenUnits.UNIT_PIXEL);
		assertEquals(5, dessin.radiusBottomRightX);
		assertEquals(8, dessin.radiusBottomLeftX);
	}

	@Test
	public void memeEpaisseurEnMillimetres()
	{
		final int[] traits = {Color.RED, 4, 1, Color.RED, 4, 1, Color.RED, 4, 1, Color.RED, 4, 1};
		final WDCadreWL cadre = new WDCadreWL(new GradientBorderCadre(0, traits, new int[8]), ScreenUnits.UNIT_MM);
		assertEquals(epaisseur(cadre, EWDPropriete.PROP_TRAITHAUT), cadre.getProp(EWDPropriete.PROP_EPAISSEUR).getDouble(), 0);
	}

	@Test
	public void typeDuTraitParUneValeur()
	{
		final WDTrait trait = new WDTrait();
		trait.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(3));
		assertEquals(3, trait.getProp(EWDPropriete.PROP_TYPE).getInt());
	}
}
