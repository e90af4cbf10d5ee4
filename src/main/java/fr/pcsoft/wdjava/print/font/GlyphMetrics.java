package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * <p>
 * GlyphMetrics est une classe abstraite décrivant les métriques d'une police : rectangle englobant, largeur des caractères.
 * </p>
 */
public abstract class GlyphMetrics
{
	protected float xMin;
	protected float yMin;
	protected float xMax;
	protected float yMax = 0.0F;
	protected float ascent = 0.0F;
	protected float descent = 0.0F;
	// largeur de chaque caractere, indexee a partir du premier code
	protected int[] widths = null;
	// si positive, largeur renvoyee pour tous les caracteres
	protected int cachedCode = -1;

	protected abstract void loadMetrics();

	public abstract String getFontName();

	public abstract int getFirstChar();

	public abstract int getLastChar();

	public abstract FontData getFontData();

	/** 
	 * Methode retournant la largeur du caractère demandé en argument.
	 * 
	 * @param character
	 * @return la largeur du caractère, 0 s'il est hors de la plage connue
	 */
	public final int getCharWidth(char character)
	{
		int charWidth = this.cachedCode;
		// une largeur fixe positive s'applique a tous les caracteres
		if (charWidth > 0)
		{
			return charWidth;
		}
		// premier code de la plage connue
		int startPos = this.getFirstChar();
		// dernier code de la plage connue
		int charPos = this.getLastChar();
		// conversion du caractère en code
		int charIndex = StringUtils.toCharCode(character);
		if (charIndex >= startPos && charIndex <= charPos)
		{
			// renvoie la largeur pour cet index
			return this.widths[charIndex - startPos];
		}
		// caractère hors de la plage connue
		return 0;
	}

	public final double getYMax()
	{
		return this.yMax;
	}

	protected final void resetMetrics()
	{
		this.xMax = (this.yMax = this.xMin = (this.yMin = 0.0F));
		this.descent = 0.0F;
		this.ascent = 0.0F;
		this.widths = null;
		this.cachedCode = -1;
	}

	public void clear()
	{
		resetMetrics();
	}

	public final boolean hasMetrics()
	{
		return this.xMin != 0.0F || this.xMax != 0.0F || this.yMin != 0.0F || this.yMax != 0.0F;
	}

	public final double getXMax()
	{
		return this.xMax;
	}

	public final double getXMin()
	{
		return this.xMin;
	}

	public final double getYMin()
	{
		return this.yMin;
	}
}
