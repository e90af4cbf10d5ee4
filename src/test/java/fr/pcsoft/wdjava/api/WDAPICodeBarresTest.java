/*
 * Checks the barcode decoding and encoding support. writeQrCode uses zxing to encode a text into a
 * QR code matrix, paints it into a bitmap and saves it as a PNG file, which cbDecode then reads
 * back from its path. Native graphics mode gives real bitmap pixels and PNG compression, so the
 * decoder reads the actual image. Further tests check a missing file, the mapping from WL type
 * codes to zxing formats, UPC-E text formatting, copying and resetting a WDCodeBarres, and the
 * size of a barcode drawn with a 180-degree rotation.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.media.BarcodeOptions;
import fr.pcsoft.wdjava.media.BarcodeUtils;
import fr.pcsoft.wdjava.media.WDCodeBarres;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Barcode decoding (CBDécode): a QR code image written in a file is decoded to its content; then the rules: an
 * image that cannot be read gives an empty barcode, the WL barcode types map to the zxing formats, and the barcode
 * value copies its content and type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDAPICodeBarresTest
{
	/**
	 * The WL type code that formatFromCode maps to BarcodeFormat.QR_CODE, as checked in
	 * formatsAndBarcodeValue.
	 */
	private static final int TYPE_QR_CODE = 23;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	/**
	 * Encodes the content into a 240 by 240 matrix and paints each cell black or white. It writes
	 * the image to a fixed file name in the cache directory, so every call replaces the previous
	 * file.
	 */
	private static File writeQrCode(String content) throws Exception
	{
		final BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
		final Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++)
		{
			for (int x = 0; x < matrix.getWidth(); x++)
			{
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality value has no effect on the saved pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void decodeQrCodeImage() throws Exception
	{
		final File file = writeQrCode("CalculPrix 12,50");
		final WDObjet result = WDAPICodeBarres.cbDecode(new WDChaine(file.getPath()));
		final WDCodeBarres code = result.checkType(WDCodeBarres.class);
		assertNotNull(code);
		assertEquals("CalculPrix 12,50", code.getContenu());
		assertEquals("CalculPrix 12,50", code.getProp(EWDPropriete.PROP_CONTENU).getString());
	}

	@Test
	public void unreadableImageGivesEmptyBarcode()
	{
		// This file is never written, so decoding has no image to read.
		final File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "absent.png");
		final WDCodeBarres code = WDAPICodeBarres.cbDecode(new WDChaine(missing.getPath())).checkType(WDCodeBarres.class);
		assertNotNull(code);
		assertEquals("", code.getContenu());
		assertEquals(0, code.getProp(EWDPropriete.PROP_TYPECODEBARRES).getInt());
	}

	@Test
	public void formatsAndBarcodeValue() throws Exception
	{
		assertEquals(BarcodeFormat.QR_CODE, BarcodeUtils.formatFromCode(TYPE_QR_CODE));
		assertEquals(BarcodeFormat.EAN_13, BarcodeUtils.formatFromCode(3));
		assertEquals(BarcodeFormat.CODE_128, BarcodeUtils.formatFromCode(5));
		// An unknown type code gives no format at all.
		assertNull(BarcodeUtils.formatFromCode(999));

		// no format: nothing to draw
		final BarcodeOptions options = new BarcodeOptions();
		options.format = null;
		assertNull(BarcodeUtils.encodeBitmap(options));

		// UPC-E: the intermediate zeros of a long value are removed
		assertEquals("12345", BarcodeUtils.formatBarcodeText("102030405", BarcodeFormat.UPC_E, 0));

		final WDCodeBarres source = new WDCodeBarres(TYPE_QR_CODE, "abc");
		final WDCodeBarres copy = new WDCodeBarres();
		// opCopie takes both the content and the type code from the source, and razVariable then
		// empties the content.
		copy.opCopie(source);
		assertEquals("abc", copy.getContenu());
		assertEquals(TYPE_QR_CODE, copy.getProp(EWDPropriete.PROP_TYPECODEBARRES).getInt());
		copy.razVariable();
		assertTrue(copy.getContenu().isEmpty());
	}

	@Test
	public void encodeTurnedHalfKeepsItsProportions() throws Exception
	{
		final BarcodeOptions options = new BarcodeOptions();
		options.format = BarcodeFormat.CODE_128;
		options.text = "1250";
		options.width = 300;
		options.height = 60;
		// With a half turn, the bitmap keeps the requested 300 by 60 size.
		options.orientation = BarcodeUtils.ROTATION_180;
		final Bitmap bitmap = BarcodeUtils.encodeBitmap(options);
		assertEquals(300, bitmap.getWidth());
		assertEquals(60, bitmap.getHeight());
	}
}
