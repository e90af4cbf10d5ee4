package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import fr.pcsoft.wdjava.core.erreur.WDException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ExeDonnePID: the identifier of the application's process; any other kind of identifier than the process's is a
 * WLangage error. (ExeInfo selects its information by names that are hidden strings: it can't run here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIExeTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void processIdentifier()
	{
		assertEquals(android.os.Process.myPid(), WDAPIExe.exeDonnePID().getInt());
		try
		{
			WDAPIExe.exeDonnePID(1);
			fail("another kind of identifier must raise an error");
		}
		catch (WDException attendu)
		{
			// error raised by the runtime
		}
	}
}
