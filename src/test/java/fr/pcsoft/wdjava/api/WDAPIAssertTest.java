/*
 * Before each test, a static procedure is registered as the failure handler, and it records each
 * failed assertion's message in a shared list. Each test turns assertions on or off, calls the dbg
 * functions with passing and failing values, and checks how many messages reached the list.
 * tearDown turns assertions off again, so the state one test sets does not carry into the next.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug assertions (dbg* functions): checked only while active, a failed one goes to the procedure given to
 * dbgSurErreur.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIAssertTest
{
	/**
	 * Static because the callback is built with no instance; it is cleared in setUp so that each
	 * test's count starts at zero.
	 */
	private static final List<String> failures = new ArrayList<String>();

	/** Procedure called on a failed assertion, with its message. */
	public static WDObjet onFailure(WDObjet message)
	{
		failures.add(message.getString());
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		failures.clear();
		// Wraps onFailure, found by reflection. The provider below hands back this callback for
		// any id, and its toString gives the procedure's name.
		final WDCallback callback = new WDCallback("onFailure", WDAPIAssertTest.class.getMethod("onFailure", WDObjet.class), null);
		WDAPIAssert.dbgSurErreur(new CallbackProvider()
		{
			@Override
			public WDCallback getCallback(int idCallback)
			{
				return callback;
			}

			@Override
			public String toString()
			{
				return "onFailure";
			}
		});
	}

	@After
	public void tearDown()
	{
		WDAPIAssert.dbgActiveAssertion(false);
	}

	@Test
	public void failedAssertionsGoToTheProcedure()
	{
		WDAPIAssert.dbgActiveAssertion(true);
		WDAPIAssert.dbgAssertion(1 + 1 == 2, "holds");
		assertTrue(failures.isEmpty());

		// The procedure may receive the message inside a longer text, hence the contains check
		// rather than equality.
		WDAPIAssert.dbgAssertion(false, "price below zero");
		assertEquals(1, failures.size());
		assertTrue(failures.get(0).contains("price below zero"));
	}

	@Test
	public void eachCheck()
	{
		WDAPIAssert.dbgActiveAssertion(true);
		WDAPIAssert.dbgVerifieVrai(new WDBooleen(true), "a");
		WDAPIAssert.dbgVerifieFaux(new WDBooleen(false), "b");
		WDAPIAssert.dbgVerifieEgalite(new WDEntier4(5), new WDEntier4(5), "c");
		WDAPIAssert.dbgVerifieDifference(new WDEntier4(5), new WDEntier4(6), "d");
		assertTrue(failures.isEmpty());

		WDAPIAssert.dbgVerifieVrai(new WDBooleen(false), "e");
		WDAPIAssert.dbgVerifieFaux(new WDBooleen(true), "f");
		WDAPIAssert.dbgVerifieEgalite(new WDEntier4(5), new WDEntier4(6), "g");
		WDAPIAssert.dbgVerifieDifference(new WDEntier4(5), new WDEntier4(5), "h");
		// Each of the four wrong checks, e to h, fails once, which gives four messages.
		assertEquals(4, failures.size());
	}

	@Test
	public void inactiveAssertionsAreNotChecked()
	{
		// The setter returns the previous state. It is false before this test turns assertions on,
		// and true when the test turns them off again.
		assertFalse(WDAPIAssert.dbgActiveAssertion(true).getBoolean());
		assertTrue(WDAPIAssert.dbgActiveAssertion().getBoolean());
		assertTrue(WDAPIAssert.dbgActiveAssertion(false).getBoolean());

		WDAPIAssert.dbgAssertion(false, "not checked");
		WDAPIAssert.dbgVerifieVrai(new WDBooleen(false), "not checked");
		// With assertions off, even false checks send nothing to the procedure.
		assertTrue(failures.isEmpty());
	}
}
