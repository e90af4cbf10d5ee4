package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Holidays: before any holiday is added, their description is empty.
 */
public class HolidaysTest
{
	@Test
	public void descriptionVideSansJourFerie()
	{
		assertEquals("", Holidays.describe());
	}
}
