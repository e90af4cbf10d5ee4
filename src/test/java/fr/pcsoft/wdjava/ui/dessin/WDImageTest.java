/*
 * A 6 by 4 bitmap is wrapped in a WDImage and flood-filled through the image's painter, then read
 * back pixel by pixel.
 */
package fr.pcsoft.wdjava.ui.dessin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Image: filling from a pixel paints the whole region of its colour, up to the edges of the image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDImageTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void remplissageJusquAuxBords()
	{
		final Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		// With every pixel blue, the region reachable from (0,0) is the whole bitmap, so every
		// pixel must turn red, the last column and row included.
		bitmap.eraseColor(Color.BLUE);
		final WDImage image = new WDImage(bitmap);
		// fillRect takes the new colour and then the start pixel's coordinates, and the test
		// requires it to return true.
		assertTrue(image.getPainter().fillRect(Color.RED, 0, 0));
		for (int y = 0; y < 4; y++)
		{
			for (int x = 0; x < 6; x++)
			{
				assertEquals("pixel (" + x + "," + y + ")", Color.RED, bitmap.getPixel(x, y));
			}
		}
	}
}
