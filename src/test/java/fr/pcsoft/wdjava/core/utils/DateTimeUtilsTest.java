package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;

import fr.pcsoft.wdjava.core.types.WDDate;

import org.junit.Test;

/**
 * The difference of two dates in years, months and days (AAAAMMJJ): when the end day comes before the start day, the
 * days are counted through the end of the month before the end date.
 */
public class DateTimeUtilsTest
{
	@Test
	public void differenceCompteLesJoursDuMoisPrecedent()
	{
		assertEquals("00000114", DateTimeUtils.formatDateDifference(new WDDate(2024, 1, 20), new WDDate(2024, 3, 5)));
		assertEquals("00000113", DateTimeUtils.formatDateDifference(new WDDate(2023, 1, 20), new WDDate(2023, 3, 5)));
	}
}
