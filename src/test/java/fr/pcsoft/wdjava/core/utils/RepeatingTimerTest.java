/*
 * Drives a RepeatingTimer on Robolectric's main looper, where time advances only when the test
 * asks: the timer is started, stopped and started again, then one 100 ms interval is run and its
 * onTick calls are counted.
 */
package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A repeating timer stopped and started again ticks once per interval.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RepeatingTimerTest
{
	@Test
	public void redemarreSansDoublerLesTicks()
	{
		// A one-slot array lets the anonymous subclass's onTick update a count the test can read.
		final int[] ticks = { 0 };
		final RepeatingTimer timer = new RepeatingTimer(100)
		{
			@Override
			public void onTick()
			{
				ticks[0]++;
			}
		};
		timer.start();
		timer.stop();
		timer.start();
		// Runs every main-looper message due within the timer's 100 ms interval, so any tick
		// scheduled in that span fires here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(3, ticks[0]);
		timer.stop();
	}
}
