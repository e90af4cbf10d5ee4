package fr.pcsoft.wdjava.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A callback run from another thread goes through the UI thread, and the caller waits for it; cancelling it drops
 * the call and lets the caller go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDCallbackTest
{
	private static int appels;

	public static WDObjet tic()
	{
		appels++;
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		appels = 0;
	}

	@Test
	public void cancelReleasesTheWaitingCaller() throws Exception
	{
		final WDCallback callback = new WDCallback("tic", WDCallbackTest.class.getMethod("tic"), null);
		final Thread appelant = new Thread(() -> callback.execute(WDCallback.FLAG_ASYNC));
		appelant.setDaemon(true);
		appelant.start();
		// the caller waits for the UI thread, which has not run the call yet
		while (appelant.getState() != Thread.State.WAITING)
		{
			Thread.sleep(10);
		}
		callback.cancel();
		appelant.join(5000);
		assertFalse(appelant.isAlive());
		assertEquals(0, appels);
	}
}
