/*
 * Holds one layout variant (flags, pixel width and height, optional fixed sizes, rotation mode)
 * and decides which of two variants better suits an available area. AgencementManager builds the
 * items and folds pickBetter over its list, so each call compares the running winner (this) with
 * the next candidate. The comparison runs through ordered stages: default flag, rotation mode, fit
 * inside the area, surface, then shape. The first stage that separates the two items decides, and
 * if none does, this is kept.
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

public class AgencementItem {

	private static final int FLAG_NONE = 0 << 0; // 00000000
	private static final int FLAG_DEFAULT = 1 << 6; // 01000000
	private static final int FLAG_SHRINK = 1 << 5; // 00100000
	private static final int FLAG_FILL = 1 << 7; // 10000000
	private static final int FLAG_CENTER = 1 << 4; // 00010000
	private static final int FLAG_WRAP = 1 << 9; // 1000000000

	private static final int FLAG_EXPAND = 256;

	//	Modes de rotation
	public static final int MODE_NONE = 0;
	public static final int MODE_START_ALT = 1;
	public static final int MODE_START = 1;
	public static final int MODE_END_ALT = 2;
	public static final int MODE_END = 2;
	
	/**
	 * FLAG_DEFAULT is only the initializer here; the constructor always overwrites flags.
	 */
	private int flags = FLAG_DEFAULT;
	private int width = 0;
	private int height = 0;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private int mode = MODE_NONE;
	
	public AgencementItem(int flags, int width, int height, int fixedWidth, int fixedHeight, int mode) {
		this.flags = flags;
		this.width = width;
		this.height = height;

		//	en mode MODE_START, largeur et hauteur fixes sont permutées
		if (mode==MODE_START) {	
			this.fixedWidth = fixedHeight;
			this.fixedHeight = fixedWidth;
		} else {
			this.fixedWidth = fixedWidth;
			this.fixedHeight = fixedHeight; 
		}

		this.mode = mode;
	}

	
	/**
	 * Calcul le meilleur choix entre deux éléments d'agencement
	 * 
	 * @param other item concurrent
	 * 
	 * @param availWidth largeur possible
	 * @param availHeight hauteur possible
	 * @param aFlagsDensiteBits flags de paramètres
	 * 
	 * @return item d'agencement retenu
	 */
	public AgencementItem pickBetter(AgencementItem other, int availWidth, int availHeight, int aFlagsDensiteBits) {
		// True when the area is taller than wide; the rotation and shape stages compare each item
		// against this value.
		boolean flag_paysage = availWidth < availHeight;

		// priorité aux éléments par défaut
		if ((flags !=0) || (other.flags != 0)) {
			boolean selfIsDefault = (flags & FLAG_DEFAULT) == FLAG_DEFAULT || flags == FLAG_NONE;
			boolean otherIsDefault = (other.flags & FLAG_DEFAULT) == FLAG_DEFAULT || other.flags == FLAG_NONE;
			if (selfIsDefault && !otherIsDefault) {
				return this;
			} else if (!selfIsDefault && otherIsDefault) {
				return other;
			}
		}

		// priorités selon le mode de rotation
		if ((aFlagsDensiteBits & 1) == 0) {
			// extended is true for MODE_NONE, false for MODE_START and equal to flag_paysage for
			// MODE_END. The item whose value matches flag_paysage while the other's does not wins.
			// Example: an 800x1200 area gives flag_paysage true, so MODE_NONE (true) beats
			// MODE_START (false), while MODE_END (true) ties with MODE_NONE and the comparison
			// goes on.
			boolean selfExtended = (mode == MODE_END ? flag_paysage : mode == MODE_NONE ? true : false);
			boolean otherExtended = (other.mode == MODE_END ? flag_paysage : other.mode == MODE_NONE ? true : false);
			if (flag_paysage == otherExtended && flag_paysage != selfExtended) {
				return other;
			} else if (flag_paysage != otherExtended && flag_paysage == selfExtended) {
				return this;
			}
		}

		// Utilisation des dimensions fixes si demandé
		int selfWidth;
		int selfHeight;
		int otherWidth;
		int otherHeight;
		// Bit 2 substitutes each fixed size that is positive; zero or negative fixed sizes fall
		// back to the pixel size.
		if ((aFlagsDensiteBits & 2) == 2) {
			selfWidth = (fixedWidth > 0 ? fixedWidth : width);
			selfHeight = (fixedHeight > 0 ? fixedHeight : height); 
			otherWidth = (other.fixedWidth > 0 ? other.fixedWidth : other.width);
			otherHeight = (other.fixedHeight > 0 ? other.fixedHeight : other.height); 
		} else {
			selfWidth = width;
			selfHeight = height; 
			otherWidth = other.width;
			otherHeight = other.height; 
		}

		// Stage 3: an item that fits inside the area in both directions beats one that does not.
		// If both fit or neither fits, the comparison continues.
		boolean selfContained = selfWidth <= availWidth && selfHeight <= availHeight;
		boolean otherContained = otherWidth <= availWidth && otherHeight <= availHeight;
		if (otherContained && !selfContained) {
			return other;
		} else if (!otherContained && selfContained) {
			return this;
		}
		
		// Stage 4: when both fit, other wins only with a strictly larger surface; a smaller other
		// falls through and this is kept.
		int selfSurface = selfWidth * selfHeight;
		int otherSurface = otherWidth * otherHeight;
		if (otherContained && otherSurface > selfSurface) {
			return other;
		} else if (!otherContained || selfSurface == otherSurface) {
			if (flag_paysage == (otherWidth <= otherHeight) && flag_paysage != (selfWidth <= selfHeight)) {
				return other;
			}
		}

		// sinon on reste sur sa récommandation initiale
		return this;
	}

	/**
	 * Obtenir la hauteur
	 * 
	 * @return hauteur
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Obtenir la largeur
	 * 
	 * @return largeur
	 */
	public final int getWidth() {
		return width;
	}

	public final void reset() {
		
	}
}
