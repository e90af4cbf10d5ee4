package fr.pcsoft.wdjava.ui.drawing;

/**
 * Longueur SVG : une valeur et son unité (pixels par défaut).
 */
final class Length
{
	private float value;
	private LengthUnit unit;

	Length(final float value)
	{
		this(value, LengthUnit.px);
	}

	Length(final float value, final LengthUnit unit)
	{
		this.value = value;
		this.unit = unit;
	}

	public final float getValue()
	{
		return value;
	}

	public final LengthUnit getUnit()
	{
		return unit;
	}

	public final void clear()
	{
		unit = null;
	}

	public final void release()
	{
		clear();
	}
}
