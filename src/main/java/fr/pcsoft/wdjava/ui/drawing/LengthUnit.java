package fr.pcsoft.wdjava.ui.drawing;

/**
 * Unités des longueurs SVG.
 */
enum LengthUnit
{
	px,
	em,
	ex,
	in,
	cm,
	mm,
	pt,
	pc,
	percent;

	/**
	 * Unité de nom donné ("px", "cm", ..., "%"), null si le nom n'est pas une unité.
	 */
	static LengthUnit getUnitFromName(final String name)
	{
		if(name == null)
			return null;
		if(name.equals("%"))
			return percent;
		for(final LengthUnit unit : values())
		{
			if(unit != percent && unit.name().equals(name))
				return unit;
		}
		return null;
	}
}
