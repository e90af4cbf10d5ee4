package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * System timers (TimerSys, FinTimerSys): a procedure called on the main thread at each period until the timer is
 * stopped; during the call, TimerSys() gives the timer that runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPITimerTest
{
	private static int appels;
	private static int timerPendantAppel;

	/** Procedure of the timer. */
	public static WDObjet tic()
	{
		appels++;
		timerPendantAppel = WDAPITimer.timerSys().getInt();
		return null;
	}

	private static CallbackProvider procedure() throws NoSuchMethodException
	{
		final WDCallback callback = new WDCallback("tic", WDAPITimerTest.class.getMethod("tic"), null);
		return new CallbackProvider()
		{
			@Override
			public WDCallback getCallback(int idCallback)
			{
				return callback;
			}
		};
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		appels = 0;
		timerPendantAppel = 0;
	}

	@Test
	public void timerCallsItsProcedureUntilStopped() throws Exception
	{
		// every hundredth of a second (10 ms)
		final int id = WDAPITimer.timerSys(procedure(), new WDEntier4(1)).getInt();
		assertTrue(id > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35));
		assertEquals(3, appels);
		assertEquals(id, timerPendantAppel);
		// outside the procedure there is no current timer
		assertEquals(0, WDAPITimer.timerSys().getInt());

		WDAPITimer.finTimerSys(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(3, appels);
	}

	@Test
	public void timersHaveTheirOwnIdentifiers() throws Exception
	{
		final int premier = WDAPITimer.timerSys(procedure(), new WDEntier4(1)).getInt();
		final int second = WDAPITimer.timerSys(procedure(), new WDEntier4(1)).getInt();
		assertTrue(premier != second);
		// a timer asked with an identifier in use replaces the timer that had it
		assertEquals(premier, WDAPITimer.timerSys(procedure(), new WDEntier4(2), premier).getInt());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		// the second timer ran twice (10 and 20 ms), the replaced one once (20 ms)
		assertEquals(3, appels);
		WDAPITimer.finTimerSys(premier);
		WDAPITimer.finTimerSys(second);
	}
}
