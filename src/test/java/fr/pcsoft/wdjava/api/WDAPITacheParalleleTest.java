package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Parallel tasks (TâcheParallèleExécute): the procedure runs in a thread of the task pool with its parameters, and
 * the value it returns is the value of the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPITacheParalleleTest
{
	/** Procedure of the task. */
	public static WDObjet somme(WDObjet a, WDObjet b)
	{
		return new WDEntier4(a.getInt() + b.getInt());
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void taskReturnsTheValueOfItsProcedure() throws Exception
	{
		final WDCallback callback = new WDCallback("somme",
			WDAPITacheParalleleTest.class.getMethod("somme", WDObjet.class, WDObjet.class), null);
		final CallbackProvider procedure = new CallbackProvider()
		{
			@Override
			public WDCallback getCallback(int idCallback)
			{
				return callback;
			}
		};
		final WDObjet tache = WDAPITacheParallele.tacheParalleleExecute(procedure,
			new WDObjet[] { new WDEntier4(20), new WDEntier4(22) });
		// reading the returned value waits for the end of the task
		assertEquals(42, tache.getProp(EWDPropriete.PROP_VALEURRENVOYEE).getInt());
	}
}
