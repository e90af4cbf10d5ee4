/*
 * Holds a WLangage image as an Android Bitmap wrapped in a BitmapImage picture, plus optional EXIF
 * metadata. Every read goes through getBitmap, which unwraps the picture's native object and
 * yields null when the image is empty or holds no Bitmap, so size reads return 0 and pixel reads
 * throw instead of failing. Before a pixel is written, an immutable bitmap is first replaced by a
 * mutable copy. Assignment either deep-copies another WDImage or loads a bitmap from the value,
 * and release drops both the bitmap and the metadata.
 */
package fr.pcsoft.wdjava.ui.dessin;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.CodedName;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.peintre.BitmapImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

/**
 * Type WLangage Image : une image en mémoire (bitmap Android) avec ses métadonnées EXIF.
 */
public class WDImage extends WDAbstractObjet implements PainterHolder, Element2
{
	/**
	 * Image dessinable (null si l'image n'est pas valide).
	 */
	private Picture2 image=null;

	/**
	 * Métadonnées EXIF de l'image (null si aucune).
	 */
	ExifInterface metadata=null;

	public WDImage()
	{
		super();
	}

	public WDImage(Bitmap bitmap)
	{
		super();
		setBitmap(bitmap);
	}

	/**
	 * Recycles the previous picture before it is replaced; a null bitmap leaves the image empty,
	 * and every reader treats an empty image as invalid.
	 */
	private void setBitmap(Bitmap bitmap)
	{
		if (image!=null)
			image.recycle();
		image=bitmap!=null?new BitmapImage(bitmap):null;
	}

	private Bitmap getBitmap()
	{
		// Yields null both when no picture is set and when the picture's native object is not a
		// Bitmap, so callers need only one null check.
		final Object natif=image!=null?image.getNativeImage():null;
		return natif instanceof Bitmap?(Bitmap) natif:null;
	}

	/**
	 * Indique si l'image contient une image.
	 */
	public final boolean isValidImage()
	{
		return getBitmap()!=null;
	}

	@Override
	public Picture2 getPainter()
	{
		return image;
	}

	// ---------------------------------------------------------------------------------------------
	// Pixels
	// ---------------------------------------------------------------------------------------------

	@Override
	public int getPixelWidth()
	{
		final Bitmap bitmap=getBitmap();
		return bitmap!=null?bitmap.getWidth():0;
	}

	@Override
	public int getPixelHeight()
	{
		final Bitmap bitmap=getBitmap();
		return bitmap!=null?bitmap.getHeight():0;
	}

	@Override
	public int getCouleurPixel(int x,int y) throws CodedName
	{
		final Bitmap bitmap=getBitmap();
		// An empty image or out-of-range coordinates raise CodedName, whereas onPixelModified
		// silently ignores the same cases.
		if (bitmap==null || x<0 || y<0 || x>=bitmap.getWidth() || y>=bitmap.getHeight())
			throw new CodedName("Pixel ("+x+","+y+") hors de l'image.");
		// Bitmap pixels are ARGB; swapping red and blue gives the WLangage 0xBBGGRR form, with red
		// in the low byte.
		return ColorUtils2.swapRedBlue(bitmap.getPixel(x,y));
	}

	/**
	 * Écrit dans l'image la nouvelle couleur WLangage d'un pixel.
	 */
	@Override
	public void onPixelModified(int modifieur,int x,int y)
	{
		Bitmap bitmap=getBitmap();
		// Writes to an empty image or outside its bounds are dropped without error.
		if (bitmap==null || x<0 || y<0 || x>=bitmap.getWidth() || y>=bitmap.getHeight())
			return;
		// An immutable bitmap cannot take setPixel, so a mutable copy is made, in ARGB_8888 when
		// the config is unknown. The copy is wrapped as the new picture, so later writes go
		// straight to it.
		if (!bitmap.isMutable())
		{
			bitmap=bitmap.copy(bitmap.getConfig()!=null?bitmap.getConfig():Bitmap.Config.ARGB_8888,true);
			image=new BitmapImage(bitmap);
		}
		// The WLangage color is converted back to ARGB before it is stored in the bitmap.
		bitmap.setPixel(x,y,ColorUtils2.toDisplayColor(modifieur));
	}

	// ---------------------------------------------------------------------------------------------
	// Valeur et propriétés
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	/**
	 * Affectation : copie d'une autre image, ou chargement d'une image (nom de fichier ou d'image, contenu binaire).
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDImage autre=valeur.checkType(WDImage.class);
		if (autre!=null)
		{
			// Assigning an image to itself changes nothing. Otherwise the pixels are deep-copied
			// into a mutable bitmap, so the two images never share pixels, while the metadata
			// object is shared by reference.
			if (autre!=this)
			{
				final Bitmap bitmap=autre.getBitmap();
				setBitmap(bitmap!=null?bitmap.copy(bitmap.getConfig()!=null?bitmap.getConfig():Bitmap.Config.ARGB_8888,true):null);
				metadata=autre.metadata;
			}
			return;
		}
		// Any value other than an image is handed to BitmapLoader, and the metadata is reset
		// because it described the previous image.
		setBitmap(BitmapLoader.loadBitmap(valeur,null));
		metadata=null;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// The EXIF property is checked before the size codes and returns a collection built on
		// this image itself.
		if (ExifPropertyOrdinals.ordinals[propriete.ordinal()]==1)
			return new ImageAttributeCollection(this);
		final Bitmap bitmap=getBitmap();
		// Codes come from ImageSizePropertyIndex; code 5 gives bits per pixel through
		// bitsParPixel, and any other code falls through to the base class.
		switch (ImageSizePropertyIndex.ordinalToCode[propriete.ordinal()])
		{
			case 1 : return new WDEntier4(getPixelWidth());
			case 2 : return new WDEntier4(getPixelHeight());
			case 3 : return new WDBooleen(bitmap!=null);
			case 4 : return new WDBooleen(bitmap!=null && bitmap.hasAlpha());
			case 5 : return new WDEntier4(bitmap!=null?bitsParPixel(bitmap):0);
			case 6 : return new PixelGridCollection(this);
			default: return super.getProp(propriete);
		}
	}

	/**
	 * Maps the bitmap config to bits per pixel: ALPHA_8 gives 8, RGB_565 and ARGB_4444 give 16,
	 * RGBA_F16 (matched by name, not by constant) gives 64, and every other config, including a
	 * null one, gives 32.
	 */
	private static int bitsParPixel(Bitmap bitmap)
	{
		final Bitmap.Config config=bitmap.getConfig();
		if (config==Bitmap.Config.ALPHA_8)
			return 8;
		if (config==Bitmap.Config.RGB_565 || config==Bitmap.Config.ARGB_4444)
			return 16;
		if (config!=null && "RGBA_F16".equals(config.name()))
			return 64;
		return 32;
	}

	/**
	 * Recycles the bitmap through setBitmap and clears the metadata before the base class release
	 * runs.
	 */
	@Override
	public void release()
	{
		setBitmap(null);
		metadata=null;
		super.release();
	}
}
