/*
 * Lookup tables from enum ordinals to small fixed integers, one table each for stroke joins,
 * stroke caps and length units. Each table is sized to its enum's constant count and filled in a
 * static block. Constants that are not listed keep the default 0. Each assignment sits in its own
 * try block. If a constant is missing from the enum class at runtime, the NoSuchFieldError is
 * swallowed and only that entry stays 0, so class initialisation still succeeds.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintShape;

class EnumMaps
{
	/**
	 * Indexed by PaintShape ordinal. MITER gives 1, ROUND gives 2, BEVEL gives 3, and any other
	 * constant gives 0.
	 */
	static final int[] strokeJoinMap = new int[PaintShape.values().length];
	static
	{
		try
		{
			strokeJoinMap[PaintShape.MITER.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			strokeJoinMap[PaintShape.ROUND.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			strokeJoinMap[PaintShape.BEVEL.ordinal()] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
	}

	/**
	 * Indexed by ColorFilter2 ordinal. BUTT gives 1, ROUNDED gives 2, SQUARE gives 3, and any
	 * other constant gives 0.
	 */
	static final int[] strokeCapMap = new int[ColorFilter2.values().length];
	static
	{
		try
		{
			strokeCapMap[ColorFilter2.BUTT.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			strokeCapMap[ColorFilter2.ROUNDED.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			strokeCapMap[ColorFilter2.SQUARE.ordinal()] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
	}

	/**
	 * Indexed by LengthUnit ordinal, numbered 1 to 9 in listing order. For example, px gives 1 and
	 * percent gives 9. Any unlisted constant gives 0.
	 */
	static final int[] unitMap = new int[LengthUnit.values().length];
	static
	{
		try
		{
			unitMap[LengthUnit.px.ordinal()] = 1;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.em.ordinal()] = 2;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.ex.ordinal()] = 3;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.in.ordinal()] = 4;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.cm.ordinal()] = 5;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.mm.ordinal()] = 6;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.pt.ordinal()] = 7;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.pc.ordinal()] = 8;
		}
		catch(NoSuchFieldError e)
		{
		}
		try
		{
			unitMap[LengthUnit.percent.ordinal()] = 9;
		}
		catch(NoSuchFieldError e)
		{
		}
	}
}
