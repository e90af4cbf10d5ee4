/*
 * Checks where trace lines go, using Robolectric's captured system log. setUp clears that log so
 * that lines from earlier tests cannot match. logged scans every captured entry for an exact
 * message match. Each test starts tracing with option 8, writes lines and ends the trace before
 * asserting on the log.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Trace functions: once the trace is started on screen (option 8), each trace line goes to the system log;
 * option 2 drops the lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPITraceTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		ShadowLog.clear();
	}

	private static boolean logged(String message)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			if (message.equals(item.msg))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void traceLinesGoToTheLog()
	{
		WDAPITrace.traceDebut(8);
		WDAPITrace.trace("Prix : 12");
		WDAPITrace.trace(new WDChaine("pomme"));
		// The boolean true is expected in the log as "1".
		WDAPITrace.trace(true);
		WDAPITrace.trace(42);
		// %1 and %2 are replaced by the following arguments in order, which gives "Total : 19 pour
		// 3".
		WDAPITrace.traceConstruit("Total : %1 pour %2", "19", "3");
		WDAPITrace.traceFin();

		assertTrue(logged("Prix : 12"));
		assertTrue(logged("pomme"));
		assertTrue(logged("1"));
		assertTrue(logged("42"));
		assertTrue(logged("Total : 19 pour 3"));
	}

	@Test
	public void silentOptionDropsTheLines()
	{
		// 8 | 2 is 10: on screen, but silent. The second call with 8 alone turns the lines back
		// on.
		WDAPITrace.traceDebut(8 | 2);
		WDAPITrace.trace("hidden line");
		WDAPITrace.traceDebut(8);
		WDAPITrace.trace("shown line");
		WDAPITrace.traceFin();

		assertFalse(logged("hidden line"));
		assertTrue(logged("shown line"));
	}
}
