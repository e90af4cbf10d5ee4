package fr.pcsoft.wdjava.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.ContextException;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.image.effects.RoundedCornerUtils;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Extension de la classe <code>BitmapFactory.Options</code> Android.<br>
 * <br>
 * Elle permet d'ajouter des données supplémentaires lors du chargement de l'image (comme par exemple la rotation, la taille requise, etc).<br>
 * <br>
 * 
 */
public class ImageOptions
		extends BitmapFactory.Options
		implements Cloneable {

	// Drapeaux combinables (voir setFlag / hasFlag)
	public static final int	FLAG_1		= 0x00000001;

	public static final int	FLAG_2		= 0x00000002;

	public static final int	FLAG_4		= 0x00000004;

	public static final int	FLAG_8		= 0x00000008;

	public static final int	FLAG_16		= 0x00000010;

	public static final int	FLAG_32		= 0x00000020;

	private static final String logTag = decrypt(toKeyChars(""));

	/**
	 * Échantillonage automatique, <code>true</code> par défaut. Désactivé par <code>requestSize()</code>.
	 */
	public boolean autoSample = true;
	
	/**
	 * Chargement à faible consommation mémoire, <code>false</code> par défaut.
	 */
	public boolean lowMemory = false;
	
	/**
	 * Largeur demandée.
	 */
	private int reqWidth = -1;
	/**
	 * Hauteur demandée.
	 */
	private int reqHeight = -1;

	/**
	 * indique que la valeur <code>reqWidth</code> et <code>reqHeight</code> ont été fixées et sont à utiliser.
	 */
	boolean hasRequestedSize = false;
	
	/**
	 * Facteur de réduction de l'image, <code>1</code> par défaut.
	 */
	public int sampleRate = 1;
	
	/**
	 * Rotation à appliquer à l'image, <code>0</code> par défaut.
	 */
	public int rotation = 0;
	
	/**
	 * Indique si l'image produite doit être modifiable.<br>
	 * <br>
	 * Valeur initialisée à <code>false</code>.<br>
	 */
	private boolean mutableRequired = false;

	/**
	 * <code>false</code> par défaut. Si et seulement si le champ <code>cornerRadius</code> n'est pas nul, indique qu'une image arrondie doit être créée.
	 */
	public boolean scaleToFit = false;
	
	/**
	 * Rayon des coins de l'image, <code>0</code> par défaut.
	 */
	public int cornerRadius = 0;
	
	/**
	 * Densité cible de l'image, <code>-1</code> par défaut.
	 */
	public int densityTarget = -1;
	
	/**
	 * Premier facteur d'échantillonage, <code>1</code> par défaut.
	 */
	public int xSampleFactor = 1;
	
	/**
	 * Second facteur d'échantillonage, <code>1</code> par défaut.
	 */
	public int ySampleFactor = 1;

	public ExifInterface exifInfo=null;

	private int flags = 0;

	/**
	 * Change un drapeau de cette instance.<br>
	 * <br>
	 *
	 * @param f
	 * 		Drapeau à activer ou à désactiver
	 * @param e
	 * 		Si <code>true</code>, le drapeau est activé sinon il est désactivé
	 */
	public final void setFlag(final int f, final boolean e) {
		if (e) {
			flags |= f;
		} else {
			flags &= ~f;
		}
	}

	/**
	 * Constructeur.<br>
	 * <br>
	 * Crée une nouvelle instance des options avec les valeurs par défaut.
	 */
	public ImageOptions() {
		super();
		inScaled = false;
	}

	public Bitmap applyTransforms(Bitmap img) {
		if (img != null && needsTransform()) {
			if (sampleRate != 1)
				img = BitmapFilter.sample(img, sampleRate);

			if (rotation != 0)
				img = BitmapFilter.rotate(img, rotation);

			if (mutableRequired && !img.isMutable()) {
				img = BitmapFilter.copyMutable(img);
			}

			if (scaleToFit && cornerRadius > 0) {
				img = RoundedCornerUtils.roundCorners(img, cornerRadius);
			}
		}
		return img;
	}

	/**
	 * @see #requestSize(int, int)
	 */
	public final void setSize(final int width, final int height) {
		requestSize(width, height);
	}

	public final void requestSize(final int width, final int height) {
		flags |= FLAG_16;
		setRequestedDimensions(width,height,false);
		autoSample = false;
	}

	public final boolean needsTransform() {
		return (sampleRate != 1 || rotation != 0 || canSkipSampling() || mutableRequired || scaleToFit || (inDensity != 0 && inDensity != inTargetDensity && inScaled));
	}

	/**
	 * Permet de savoir si l'image créée doit avoir la possibilité d'être modifiable.<br>
	 * <br>
	 * Si vrai, l'image produite sera modifiable.
	 *
	 * @param bMutable
	 * 		mutable à activer
	 */
	public final void setMutableRequired(final boolean bMutable) {
		mutableRequired = bMutable;
		try {
			PlatformCompat.getInstance().setInMutable(this,mutableRequired);
		} catch (ContextException ignored) {
		}
	}

	/**
	 * Copie cette instance et ses membres dans une nouvelle.<br>
	 * <br>
	 *
	 * @return <code>ImageOptions</code> possédant les valeurs membres
	 */
	public final ImageOptions copy() {
		try {
			return (ImageOptions) clone();
		} catch (CloneNotSupportedException e) {
			AssertChecks.logError(logTag, e);
		}
		return null;
	}

	/**
	 * Fonction de calcul de la taille d'échantillonage.<br>
	 *
	 * @return facteur de réduction
	 */
	public int calculateSampleSize() {
		if (outHeight > reqWidth || outWidth > reqHeight) {
			// Plus grand rapport entre la taille de l'image et la taille demandée
			return Math.max(Math.round(((float) outHeight / (float) reqHeight)), Math.round((float) outWidth / (float) reqWidth));
		}
		return 1;
	}

	public final void setScaleToFit(final boolean b) {
		if (!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ECLAIR)) {
			return;
		}
		scaleToFit = b;
	}

	/**
	 * Applique le facteur d'échantillonage calculé par la méthode
	 * <code>calculateSampleSize()</code>.
	 */
	public void applySampleSize() {
		inSampleSize = calculateSampleSize();
	}

	public final void setRequestedDimensions(final int w, final int h, final boolean fixed) {
		reqWidth = w;
		reqHeight = h;
		hasRequestedSize = fixed;
	}

	public final void setRequestedSizeFromView(final View v,final boolean fixed) {
		reqWidth = ViewUtils.getWidthOrMeasured(v);
		reqHeight = ViewUtils.getHeightOrMeasured(v);
		hasRequestedSize=fixed;
	}

	private final boolean canSkipSampling() {
		return hasRequestedSize && reqWidth > 0 && reqHeight > 0 && xSampleFactor == 1 && ySampleFactor == 1;
	}

	/**
	 * Permet de savoir si le drapeau indique dans les paramètres est positionné.<br>
	 * <br>
	 *
	 * @param f
	 * 		Drapeau à tester
	 * @return <code>boolean</code> une valeur indiquant si le drapeau demandé est à vraie ou à faux
	 */
	public final boolean hasFlag(final int f) {
		return (flags & f) == f;
	}

	private static String decrypt(char[] arr) {
		final int l = arr.length;
		for (int e = 0; l > e; e++) {
			int n = 63;
			switch (e % 5) {
				case 0:
				case 2:
					n = 25;
					break;
				case 1:
					n = 125;
					break;
			}
			arr[e] = (char) (arr[e] ^ n);
		}
		return new String(arr).intern();
	}

	private static char[] toKeyChars(String s) {
		final char[] arr = s.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 63;
		}
		return arr;
	}
}
