/*
 * Image contract that BitmapImage implements over an Android Bitmap. It covers size and pixel
 * queries, cropping, scaling, tinting, drawing through a painter, and encoding to streams, byte
 * arrays or files.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.ui.CodedName;
import fr.pcsoft.wdjava.ui.color.TintSource;

import java.io.OutputStream;

public interface Picture2 {

	public static final String JPEG_FORMAT = "jpg";
	public static final String PNG_FORMAT = "png";

	void recycle();

	Object getNativeImage();

	int getWidth();

	int getHeight();

	boolean hasAlpha();
	
	Picture2 copy();

	/**
	 * BitmapImage throws for coordinates outside the image.
	 */
	int getPixel(int iX, int iY) throws IllegalArgumentException;

	void applyFilter(boolean bRotate, boolean bReverse);

	void setTint(TintSource tint);

	Picture2 crop(int x, int y, int width, int height);

	Picture2 scale(int iWidth, int iHeight);

	boolean drawInto(Picture2 pic, int iAlpha);

	boolean writeImage(OutputStream out, String format, int quality);

	boolean fillRect(int color, int x, int y);

	boolean drawScaled(int alpha, double dScale);

	/**
	 * BitmapImage throws CodedName when there is no bitmap or when the file cannot be opened.
	 */
	boolean saveToFile(String nomFichier, int iFormat, int iTypePermis, String szExtension) throws CodedName;

	byte[] encode(int iFormat, int iTypePermis, String szExtension) throws CodedName;
}
