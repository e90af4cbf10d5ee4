/*
 * Wraps an Android Bitmap as a Picture2 and supports copying, cropping, scaling, pixel reads,
 * filtering, and encoding to JPEG or PNG into a stream, a byte array or a file. The drawing calls
 * build a fresh CanvasPainter2 over the same bitmap each time. The decode factories request
 * mutable bitmaps. The tint is read only when a bitmap with alpha is flattened for JPEG, and copy
 * carries it over.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.CodedName;
import fr.pcsoft.wdjava.ui.color.TintSource;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapImage implements Picture2 {

	/**
	 * Null after recycle. The size, pixel, crop, scale and compression methods dereference it
	 * without checking.
	 */
	private Bitmap bitmap;
	private TintSource tint=null;

	/**
	 * Entries are looked up by index: entry 0 is the missing-bitmap message, entry 1 selects JPEG
	 * in writeImage and saveToFile, and entry 2 is the file-open error message.
	 */
	private final static String[] textTable = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	public BitmapImage(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
	}

	@Override
	public Picture2 copy() {
		// The copy is mutable (second argument true) with the same config, while the tint
		// reference is shared rather than cloned.
		Bitmap newBitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : null;
		BitmapImage result = new BitmapImage(newBitmap);
		result.setTint(tint);
		return result;
	}

	@Override
	public void recycle() {
		// This only drops the reference; Bitmap.recycle is not called here.
		bitmap = null;
	}

	@Override
	public final Object getNativeImage() {
		return bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public boolean hasAlpha() {
		return bitmap != null ? bitmap.hasAlpha() : false;
	}

	@Override
	public int getPixel(int x, int y) throws IllegalArgumentException {
		// Bitmap.getPixel throws IllegalArgumentException for coordinates outside the bitmap.
		return bitmap.getPixel(x, y);
	}

	@Override
	public void applyFilter(boolean bRotate, boolean bReverse) {
		// If bRotate is true the result is 2; otherwise bReverse gives 1, and neither gives 0.
		int filter = bRotate ? 2 : bRotate && bReverse ? 3 : bReverse ? 1 : 0;
		// The filtered bitmap replaces the field, so this image changes in place.
		bitmap = BitmapFilter.apply(bitmap,filter);
	}

	@Override
	public void setTint(TintSource nTint) {
		this.tint = nTint;
	}

	private boolean compressJpeg(OutputStream stream, int quality) {
		Bitmap localBitmap = bitmap;
		if(localBitmap.hasAlpha()) {
			// JPEG has no alpha channel: flatten onto the tint color
			localBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.RGB_565);
			localBitmap.setDensity(bitmap.getDensity());
			Canvas canvas = new Canvas(localBitmap);
			// Without a tint, the background is left as the new bitmap's initial pixels.
			if(this.tint!=null) {
				canvas.drawColor(this.tint.getColor());
			}
			canvas.drawBitmap(bitmap,0,0,null);
		}
		// Quality is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
		return localBitmap.compress(Bitmap.CompressFormat.JPEG,Math.min(100,Math.max(0,quality)),stream);
	}

	private boolean compressPng(OutputStream stream) {
		// PNG is lossless, and Android ignores the quality argument for it.
		return bitmap.compress(Bitmap.CompressFormat.PNG,0,stream);
	}

	@Override
	public final boolean writeImage(OutputStream out, String format, int quality) {
		// Any format other than table entry 1 encodes PNG. A null format throws from equals.
		return format.equals(textTable[1]) ? compressJpeg(out, quality) : compressPng(out);
	}

	@Override
	public Picture2 crop(int x, int y, int width, int height) {
		// Arguments are in density-independent units. At density 320, crop(10,-5,60,40) on a
		// 100x100 bitmap gives nX=20, nY=0 (clamped from -10), nWidth=min(120,80)=80 and
		// nHeight=80.
		int nX = scaleForDensity(x);
		int nY = scaleForDensity(y);
		if(nX<0) {
			nX = 0;
		}
		if(nY<0) {
			nY = 0;
		}
		int nWidth = scaleForDensity(width);
		int nHeight = scaleForDensity(height);
		nWidth = Math.min(nWidth,bitmap.getWidth()-nX);
		nHeight = Math.min(nHeight,bitmap.getHeight()-nY);
		// Returns null when an offset lies past the edge or a size is non-positive. The result has
		// no tint.
		return  (nWidth>0 && nHeight>0) ? new BitmapImage(Bitmap.createBitmap(bitmap,nX,nY,nWidth,nHeight)) : null;
	}

	private int scaleForDensity(int size) {
		// Scales by density/160, the Android baseline. At 240, a value of 10 becomes 15, and 3
		// becomes 4 because the cast truncates 4.5.
		return (int)(((float)size)*(((float)bitmap.getDensity()) / 160.0f));
	}

	@Override
	public boolean fillRect(int color, int x, int y) {
		// Each call goes through a new painter from getPainter.
		return getPainter().fillRect(color,x,y);
	}

	@Override
	public boolean drawScaled(int color, double scale) {
		return getPainter().drawScaled(color,scale);
	}

	@Override
	public boolean drawInto(Picture2 pic, int projection) {
		return getPainter().drawInto(pic,projection);
	}

	@Override
	public Picture2 scale(int finalWidth, int finalHeight) {
		// Sizes are converted like crop. The false flag turns off bilinear filtering, and either
		// size being non-positive gives null.
		finalWidth = scaleForDensity(finalWidth);
		finalHeight = scaleForDensity(finalHeight);
		return  (finalWidth>0 && finalHeight>0) ? new BitmapImage(Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false)) : null;
	}

	public Painter getPainter() {
		return new CanvasPainter2(BitmapPainter.fromBitmap(bitmap),true);
	}

	@Override
	public boolean saveToFile(String nomFichier, int iFormat, int iTypePermis, String szExtension) throws CodedName {
		// A missing bitmap is reported before any file is touched.
		if(bitmap==null) {
			throw new CodedName(LocalizedMessages.getMessage(textTable[0], nomFichier));
		}

		boolean res = false;
		FileOutputStream fos = null;
		try {
			if(nomFichier==null) {
				nomFichier = "";
			}
			// On teste si l'extension est présente
			if (nomFichier.indexOf('.') == -1) {
				// The extension is appended exactly as given, with nothing inserted before it.
				nomFichier += ""+szExtension;
			}
			File file = FileUtils.resolveFile(nomFichier);
			fos = new FileOutputStream(file);
			// The format comes from the extension, and iFormat only serves as the JPEG quality.
			if(szExtension.equals(textTable[1])) {
				// Format JPEG
				res = compressJpeg(fos,iFormat);
			} else {
				// Format PNG (par défaut)
				res = compressPng(fos) ;
			}
			if(res) {
				// Only successful writes are registered with BitmapLoader, under the resolved
				// path.
				BitmapLoader.getInstance().registerFile(file.getPath(),1,0);
			}
		} catch (FileNotFoundException ex) {
			res=false;
			// Because res is false, the finally block still closes the stream and deletes the file
			// before this exception propagates.
			throw new CodedName(LocalizedMessages.getMessage(textTable[2], nomFichier),ex.getMessage());
		} finally {
			StreamUtils.closeQuietly(fos);
			// On failure the written file is removed. Deletion errors are swallowed so they never
			// replace the result or a pending exception.
			if(!res) {
				try {
					new File(nomFichier).delete();
				} catch(Exception ignore) {
				}
			}
		}
		return res;
	}

	@Override
	public byte[] encode(int iFormat, int iTypePermis, String szExtension) throws CodedName {
		if(bitmap==null) {
			throw new CodedName(LocalizedMessages.getMessage(textTable[0],""));
		}
		ByteArrayOutputStream fos = null;
		try {
			fos = new ByteArrayOutputStream();
			// szExtension acts as the format key and iFormat as the quality, as in saveToFile. A
			// failed compression returns null instead of throwing.
			if(!writeImage(fos, szExtension,iFormat)) {
				return null;
			}
			return fos.toByteArray();
		} finally {
			StreamUtils.closeQuietly(fos);
		}
	}

	public static final BitmapImage decodeFile(String nomFichier, ImageOptions options) {
		if(options==null) {
			options = new ImageOptions();
		}
		// The caller's options object is modified, and null is replaced by defaults.
		options.setMutableRequired(true);
		Bitmap bt = BitmapLoader.decode(nomFichier,options, ApplicationRuntime.getInstance().getAppResources());
		return bt!=null? new BitmapImage(bt) : null;
	}

	public static final BitmapImage decodeStream(InputStream in, int iWidth, int iHeight) {
		ImageOptions options;
		options = new ImageOptions();
		options.setMutableRequired(true);
		// No target size is requested unless both dimensions are positive.
		if(iWidth>0 && iHeight>0) {
			options.setRequestedDimensions(iWidth, iHeight,true);
		}
		Bitmap bt = BitmapLoader.decode(in, options);
		return bt!=null? new BitmapImage(bt) : null;
	}

	public static BitmapImage decodeBytes(byte image[], ImageOptions options) {
		if(options==null) {
			options = new ImageOptions();
		}
		options.setMutableRequired(true);
		Bitmap bt = BitmapLoader.decode(image,options);
		return bt!=null? new BitmapImage(bt) : null;
	}

	// XOR-decodes an entry of the string table
	private static String decode(char[] chars) {
		int length = chars.length;
		// The key cycles with position modulo 5. The array passed in is overwritten, and the
		// resulting string is interned.
		for(int i = 0; length > i; i++) {
			char c = chars[i];
			int key = i % 5;
			chars[i] = (char)(c ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 31 : 46 : 101 : 44 : 41));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character array gets an extra XOR before decode applies its cycle.
		if(chars.length == 1) {
			chars[0] ^= 0x1f;
		}
		return chars;
	}

}
