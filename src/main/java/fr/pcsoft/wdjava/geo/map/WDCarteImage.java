/*
 * Holds the data of an image placed on a map: its position, its source image and decoded bitmap,
 * its size in metres, and its opacity, angle, z-index and alignment, read and written as WLangage
 * properties. createRenderer hands the element to a GroundOverlayRenderer. copyFrom copies the
 * element with its own position, and reset and release clear the state.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;

/**
 * Image posée sur une carte (CarteImage) : une image placée à une position, de largeur et hauteur données en
 * mètres (hauteur 0 : proportionnelle à la largeur), avec son opacité (0 à 100), son orientation (degrés) et son
 * alignement sur la position.
 */
public class WDCarteImage extends MapItem
{
	public static final ObjetFactory<WDCarteImage> CREATOR = new ImageAllocator();

	private WDGeoPosition position = null;
	private WDObjet image = null;
	/**
	 * Decoded as soon as the Image property is set; copies share this bitmap.
	 */
	Bitmap bitmap = null;
	float width;
	float height;
	int opacity;
	float bearing;
	float zIndex;
	int alignment;

	public WDCarteImage()
	{
		super();
	}

	@Override
	protected int getTypeId()
	{
		return 2085;
	}

	@Override
	protected void reset()
	{
		super.reset();
		position = null;
		image = null;
		bitmap = null;
		// The default width is 100 and the default height 0, so the height then follows the width
		// proportionally.
		width = 100f;
		height = 0f;
		opacity = 100;
		bearing = 0f;
		zIndex = 0f;
		alignment = 0;
	}

	@Override
	public WDObjet getClone()
	{
		final WDCarteImage copie = new WDCarteImage();
		copie.setValeur(this);
		return copie;
	}

	@Override
	protected <T extends MapElement> void copyFrom(T val)
	{
		super.copyFrom(val);
		final WDCarteImage autre = val.checkType(WDCarteImage.class);
		if (autre != null)
		{
			// The position is cloned, so moving the copy leaves the original in place, while the
			// image value and the bitmap are shared by reference.
			position = autre.position != null ? (WDGeoPosition) autre.position.getClone() : null;
			image = autre.image;
			bitmap = autre.bitmap;
			width = autre.width;
			height = autre.height;
			opacity = autre.opacity;
			bearing = autre.bearing;
			zIndex = autre.zIndex;
			alignment = autre.alignment;
		}
	}

	final WDGeoPosition getGeoPosition()
	{
		// The position is created on first read, so the Position property never returns null; the
		// object returned is the stored one, so changing its coordinates moves the image.
		if (position == null)
		{
			position = new WDGeoPosition();
		}
		return position;
	}

	@Override
	public WDObjet getProp(EWDPropriete p)
	{
		switch (p)
		{
			case PROP_POSITION:
				return getGeoPosition();
			case PROP_IMAGE:
				return image != null ? image : new fr.pcsoft.wdjava.core.types.WDChaine("");
			case PROP_LARGEUR:
				return new WDReel(width);
			case PROP_HAUTEUR:
				return new WDReel(height);
			case PROP_OPACITE:
				return new WDEntier4(opacity);
			case PROP_ANGLE:
				return new WDReel(bearing);
			case PROP_ALIGNEMENT:
				return new WDEntier4(alignment);
			default:
				return super.getProp(p);
		}
	}

	@Override
	public void setProp(EWDPropriete p, WDObjet val)
	{
		switch (p)
		{
			case PROP_POSITION:
				final WDGeoPosition pos = val.checkType(WDGeoPosition.class);
				if (pos != null)
				{
					// A clone is stored, so later changes to the caller's variable do not move the
					// image; the clone is also unfrozen, so a position received from the system
					// becomes writable.
					position = (WDGeoPosition) pos.getClone();
				}
				else
				{
					super.setProp(p, val);
				}
				break;
			case PROP_IMAGE:
				image = val.getClone();
				bitmap = BitmapLoader.loadBitmap(val, (ImageOptions) null);
				break;
			case PROP_LARGEUR:
				// Negative sizes are clamped to 0; for example, -5 gives 0.
				width = (float) Math.max(0d, val.getDouble());
				break;
			case PROP_HAUTEUR:
				height = (float) Math.max(0d, val.getDouble());
				break;
			case PROP_OPACITE:
				// Clamped to the range 0 to 100; for example, 150 gives 100 and -3 gives 0.
				opacity = Math.max(0, Math.min(100, val.getInt()));
				break;
			case PROP_ANGLE:
				bearing = (float) val.getDouble();
				break;
			case PROP_ALIGNEMENT:
				alignment = val.getInt();
				break;
			default:
				super.setProp(p, val);
				break;
		}
	}

	@Override
	public MapOverlay createRenderer(WDChampCarteV2 carte)
	{
		return new GroundOverlayRenderer(carte.getMap(), this);
	}

	@Override
	public String getKey()
	{
		// The class name in the key keeps images apart from other element types that share the
		// same name.
		return name + CoreConstants.SEPARATOR + WDCarteImage.class.getName();
	}

	@Override
	public void release()
	{
		super.release();
		position = null;
		image = null;
		bitmap = null;
	}
}
