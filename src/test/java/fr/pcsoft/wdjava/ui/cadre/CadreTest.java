package fr.pcsoft.wdjava.ui.cadre;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Frames: a rounded frame keeps the transparency of its background colour, and the copy of a frame made by the
 * generated code (as a planning field copies its default border) can be drawn.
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
}
