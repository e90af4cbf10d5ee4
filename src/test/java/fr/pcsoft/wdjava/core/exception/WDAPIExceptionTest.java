package fr.pcsoft.wdjava.core.exception;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.api.WDAPIZip;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A WDAPIException raised inside a WLangage function is a non fatal error: the function goes on and returns the
 * value of the exception (its severity), here the error code of the Zip functions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIExceptionTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void failedFunctionReturnsTheSeverity()
	{
		// archive never opened: error 1
		assertEquals(1, WDAPIZip.zipFerme(new WDChaine("never opened")).getInt());
		// archive file missing: error 2
		assertEquals(2, WDAPIZip.zipOuvre(new WDChaine("missing"), "/no/such/dir/archive.zip").getInt());
	}
}
