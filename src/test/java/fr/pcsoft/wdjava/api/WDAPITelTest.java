/*
 * Checks the dial functions against the activities they start, without a real phone. setUp starts
 * the runtime, unwraps the runtime's context down to its base context and takes the
 * instrumentation of that context's main thread. Every activity the runtime starts is queued on
 * that instrumentation, and prochaineActivite pops the queue for the tests to inspect.
 * verifierActivites switches Robolectric's activity check on or off. With the check on, starting
 * an activity that nothing resolves fails. tearDown switches the check off again.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * TelDialerAffiche opens the Phone app on the number (ACTION_DIAL), TelDialerCompose calls it (ACTION_CALL); with
 * no Phone app on the device both fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPITelTest
{
	private ShadowInstrumentation instrumentation;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the runtime is one per process: the activities are started by the application it was started with
		Context base = ApplicationRuntime.getInstance().getContext();
		// Each wrapper is peeled off until the base context that holds the main thread field is
		// reached.
		while (base instanceof ContextWrapper)
		{
			base = ((ContextWrapper) base).getBaseContext();
		}
		final Object thread = ReflectionHelpers.getField(base, "mMainThread");
		instrumentation = shadowOf((Instrumentation) ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation"));
		// The queue may still hold intents started by earlier tests, so it is emptied before each
		// test.
		ReflectionHelpers.callInstanceMethod(instrumentation, "clearNextStartedActivities");
	}

	@After
	public void tearDown()
	{
		// this instrumentation outlives the test: other tests start activities through it
		verifierActivites(false);
	}

	private void verifierActivites(boolean verifier)
	{
		ReflectionHelpers.callInstanceMethod(instrumentation, "checkActivities", ReflectionHelpers.ClassParameter.from(boolean.class, verifier));
	}

	private Intent prochaineActivite()
	{
		// Gives null when nothing was started, which the refused case at the end relies on.
		return ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
	}

	@Test
	public void afficheEtCompose()
	{
		assertTrue(WDAPITel.telDialerAffiche("06 12 34 56 78").getBoolean());
		Intent appel = prochaineActivite();
		assertEquals(Intent.ACTION_DIAL, appel.getAction());
		assertEquals("tel", appel.getData().getScheme());
		// The number goes into the URI as given, spaces included.
		assertEquals("06 12 34 56 78", appel.getData().getSchemeSpecificPart());

		assertTrue(WDAPITel.telDialerCompose("+33612345678").getBoolean());
		appel = prochaineActivite();
		assertEquals(Intent.ACTION_CALL, appel.getAction());
		assertEquals("+33612345678", appel.getData().getSchemeSpecificPart());
	}

	@Test
	public void sansApplicationTelephone()
	{
		// No activity is registered for the dial intents, so each start fails, both functions
		// answer false and the queue stays empty.
		verifierActivites(true);
		assertFalse(WDAPITel.telDialerAffiche("0612345678").getBoolean());
		assertFalse(WDAPITel.telDialerCompose("0612345678").getBoolean());
		assertNull(prochaineActivite());
	}
}
