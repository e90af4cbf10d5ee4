/*
 * Builds a table that maps each StandardFontId ordinal to a small integer code. The bold, oblique
 * and italic Courier, Helvetica and Times variants get codes 1 to 9, and every other constant
 * keeps 0. The static block fills the table once, and callers read it through fontCodes indexed by
 * ordinal().
 */
package fr.pcsoft.wdjava.print.font;

class FontCodeMap
{

	static final int[] fontCodes;

	static
	{
		// The array is sized to the enum's constant count, so any ordinal is a valid index and
		// unlisted constants stay 0.
		int[] indexs = new int[StandardFontId.values().length];
		try
		{
			// Each store has its own try block, so a constant missing at run time
			// (NoSuchFieldError) leaves only its own slot at 0 and the other codes still get
			// filled.
			indexs[StandardFontId.COURIER_BOLD.ordinal()] = 1;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.HELVETICA_BOLD.ordinal()] = 2;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.TIMES_BOLD.ordinal()] = 3;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.COURIER_BOLD_OBLIQUE.ordinal()] = 4;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.HELVETICA_BOLD_OBLIQUE.ordinal()] = 5;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.TIMES_BOLD_ITALIC.ordinal()] = 6;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.COURIER_OBLIQUE.ordinal()] = 7;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.HELVETICA_OBLIQUE.ordinal()] = 8;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		try
		{
			indexs[StandardFontId.TIMES_ITALIC.ordinal()] = 9;
		}
		catch (NoSuchFieldError catcherr)
		{
		}
		fontCodes = indexs;
	}
}
