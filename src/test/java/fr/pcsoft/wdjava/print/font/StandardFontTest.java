package fr.pcsoft.wdjava.print.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 14 standard fonts of PDF documents: a font is found by name (or the default one) and switched to the variant
 * of its family that has the style asked; Courier is fixed pitch, the others are measured on Android's fonts of the
 * same design, in thousandths of the size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandardFontTest
{
	@Test
	public void fontsByNameAndStyle()
	{
		assertEquals(StandardFontId.HELVETICA_BOLD_OBLIQUE, StandardFont.findFont("helvetica", true, true, null).getFontId());
		assertEquals(StandardFontId.TIMES_ITALIC, StandardFont.findFont("Times-Bold", false, true, null).getFontId());
		assertEquals(StandardFontId.COURIER, StandardFont.findFont("Courier-BoldOblique", false, false, null).getFontId());
		// an unknown name takes the default font, or none
		assertEquals(StandardFontId.HELVETICA_BOLD, StandardFont.findFont("Arial", true, false, StandardFontId.HELVETICA).getFontId());
		assertNull(StandardFont.findFont("Arial", false, false, null));
		assertEquals("Times-Roman", StandardFont.findFont("Times", false, false, null).getFontName());
	}

	@Test
	public void charWidths()
	{
		StandardFont courier = StandardFont.getFont(StandardFontId.COURIER);
		assertEquals(600, courier.getCharWidth('i'));
		assertEquals(600, courier.getCharWidth('W'));

		StandardFont helvetica = StandardFont.getFont(StandardFontId.HELVETICA);
		assertTrue(helvetica.hasMetrics());
		assertTrue(helvetica.getCharWidth('W') > helvetica.getCharWidth('i'));
		assertTrue(helvetica.getCharWidth('i') > 0);
	}

	@Test
	public void wrapText()
	{
		assertEquals(Arrays.asList("abc"), new PrintFont("Courier", 10, false, false, false, false, 0).wrapText("abc", 100));
	}

	@Test
	public void writeAfterDeflatedStream() throws Exception
	{
		File file = File.createTempFile("stream", ".pdf");
		file.deleteOnExit();
		PdfOutputStream out = new PdfOutputStream(new FileOutputStream(file));
		out.writeDeflated("BT ET");
		out.writeLine("endobj");
		out.close();
		assertEquals(out.getByteCount(), file.length());
	}

	@Test
	public void boundingBoxAndDescent()
	{
		StandardFont courier = StandardFont.getFont(StandardFontId.COURIER);
		assertTrue(courier.getXMax() > courier.getXMin());
		assertEquals(-250, courier.getYMin(), 0);
		// the descent is below the baseline, for Courier as for the fonts measured on Android
		assertEquals(-2.5, new PrintFont("Courier", 10, false, false, false, false, 0).getDescent(), 0);
		assertTrue(new PrintFont("Helvetica", 10, false, false, false, false, 0).getDescent() < 0);
	}
}
