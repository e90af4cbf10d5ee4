package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.task.TaskExecutor;
import fr.pcsoft.wdjava.task.WDTacheParallele;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

	private static final CountDownLatch libere = new CountDownLatch(1);
	private static final CountDownLatch suiteLancee = new CountDownLatch(1);

	/** Procedure of a task that runs until the test lets it end. */
	public static WDObjet attend() throws InterruptedException
	{
		libere.await(10, TimeUnit.SECONDS);
		return new WDEntier4(1);
	}

	/** Procedure of the task that follows. */
	public static WDObjet suite()
	{
		suiteLancee.countDown();
		return new WDEntier4(2);
	}

	private static CallbackProvider procedure(String nom, Class<?>... parametres) throws Exception
	{
		final WDCallback callback = new WDCallback(nom, WDAPITacheParalleleTest.class.getMethod(nom, parametres), null);
		return idCallback -> callback;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void taskReturnsTheValueOfItsProcedure() throws Exception
	{
		final WDObjet tache = WDAPITacheParallele.tacheParalleleExecute(procedure("somme", WDObjet.class, WDObjet.class),
			new WDObjet[] { new WDEntier4(20), new WDEntier4(22) });
		// reading the returned value waits for the end of the task
		assertEquals(42, tache.getProp(EWDPropriete.PROP_VALEURRENVOYEE).getInt());
	}

	@Test
	public void taskAfterAllRunsWhenOneWasAlreadyOver() throws Exception
	{
		final WDTacheParallele finie = (WDTacheParallele) WDAPITacheParallele.tacheParalleleExecute(
			procedure("somme", WDObjet.class, WDObjet.class), new WDObjet[] { new WDEntier4(1), new WDEntier4(2) });
		for (int i = 0; i < 500 && !finie.isDetached(); i++)
		{
			Thread.sleep(10);
		}
		final WDTacheParallele enCours = (WDTacheParallele) WDAPITacheParallele.tacheParalleleExecute(procedure("attend"), new WDObjet[0]);
		TaskExecutor.getInstance().submitGroupOf(new WDTacheParallele[] { finie, enCours }, procedure("suite"), new WDObjet[0], 0, false);
		libere.countDown();
		assertTrue(suiteLancee.await(5, TimeUnit.SECONDS));
	}
}
