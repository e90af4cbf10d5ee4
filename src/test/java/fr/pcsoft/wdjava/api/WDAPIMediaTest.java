package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Sound recorder (MagnetoAction): a recording started in a file is stopped by the stop action; then the rules:
 * stopping when nothing records succeeds, an unknown action fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMediaTest
{
	private static final int ACTION_STOP = 0;
	private static final int ACTION_START = 1;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@After
	public void tearDown()
	{
		WDAPIMedia.magnetoAction(ACTION_STOP);
	}

	@Test
	public void recordThenStop()
	{
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "enregistrement.3gp");
		assertTrue(WDAPIMedia.magnetoAction(ACTION_START, file.getPath()).getBoolean());
		// a second start replaces the running recording
		assertTrue(WDAPIMedia.magnetoAction(ACTION_START, file.getPath()).getBoolean());
		assertTrue(WDAPIMedia.magnetoAction(ACTION_STOP).getBoolean());
	}

	@Test
	public void stopWithoutRecordingAndUnknownAction()
	{
		assertTrue(WDAPIMedia.magnetoAction(ACTION_STOP).getBoolean());
		assertTrue(WDAPIMedia.magnetoAction(ACTION_STOP).getBoolean());
		assertFalse(WDAPIMedia.magnetoAction(7, "").getBoolean());
		assertFalse(WDAPIMedia.magnetoAction(-1, "").getBoolean());
	}
}
