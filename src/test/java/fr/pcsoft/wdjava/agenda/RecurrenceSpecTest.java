/*
 * Parses a weekly rule that ends after five occurrences, turns it into a repetition starting now,
 * wraps that repetition in a rule again and formats it, expecting the original text.
 */
package fr.pcsoft.wdjava.agenda;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * A repetition rule of iCalendar turned into an appointment's repetition and back gives the same rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecurrenceSpecTest
{
	@Test
	public void ruleEndingAfterACountKeepsItsCount() throws Exception
	{
		RuntimeSupport.start();
		final RecurrenceParser regles = new RecurrenceParser();
		final RecurrenceSpec regle = regles.parse("FREQ=WEEKLY;COUNT=5");
		// The start date is the current time, so the round trip has to keep COUNT=5 on whatever
		// day the test runs.
		assertEquals("FREQ=WEEKLY;COUNT=5", regles.format(new RecurrenceSpec(regle.toRepetition(new CalendarDateTime(new Date())))));
	}
}
