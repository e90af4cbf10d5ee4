package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.thread.CountingSemaphore;
import fr.pcsoft.wdjava.thread.CriticalSection;
import fr.pcsoft.wdjava.thread.ThreadManager;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.thread.WDThreadWL;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Synchronisation between threads (semaphores, signals, critical sections of the Thread functions), then the rules
 * they rest on: waits that expire, manual signals that stay set, critical sections owned by one thread at a time,
 * waits for a thread's end and the deferred update of a field's interface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIThreadTest
{
	/** One hundredth of a second: the waits of the tests that must expire. */
	private static final WDEntier4 UN_CENTIEME = new WDEntier4(1);

	private static final CountDownLatch FIN = new CountDownLatch(1);

	/** Procedure of a thread that runs until the test lets it end (2 s at most). */
	public static WDObjet attend() throws InterruptedException
	{
		FIN.await(2, TimeUnit.SECONDS);
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void semaphoreLimitsItsHolders()
	{
		WDAPIThread.semaphoreCree("Stock", 2);
		assertTrue(WDAPIThread.semaphoreDebut("Stock", UN_CENTIEME).getBoolean());
		assertTrue(WDAPIThread.semaphoreDebut("Stock", UN_CENTIEME).getBoolean());
		// both places are taken: the wait expires
		assertFalse(WDAPIThread.semaphoreDebut("Stock", UN_CENTIEME).getBoolean());
		assertEquals(1, WDAPIThread.semaphoreFin("Stock").getInt());
		assertTrue(WDAPIThread.semaphoreDebut("Stock", UN_CENTIEME).getBoolean());
		WDAPIThread.semaphoreDetruit("Stock");
	}

	@Test
	public void semaphoreWaitWokenTwiceKeepsItsTimeout() throws Exception
	{
		WDAPIThread.semaphoreCree("Place");
		assertTrue(WDAPIThread.semaphoreDebut("Place", UN_CENTIEME).getBoolean());
		final CountingSemaphore semaphore = ThreadManager.getSemaphore("Place", false);
		final long[] duree = new long[1];
		final Thread autre = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final long debut = System.currentTimeMillis();
				// one second, woken twice while the place is still taken
				WDAPIThread.semaphoreDebut("Place", new WDEntier4(100));
				duree[0] = System.currentTimeMillis() - debut;
			}
		});
		autre.start();
		for (int i = 0; i < 2; i++)
		{
			Thread.sleep(300);
			synchronized (semaphore)
			{
				semaphore.notifyAll();
			}
		}
		autre.join(3000);
		assertTrue("waited " + duree[0] + " ms", duree[0] >= 950);
		WDAPIThread.semaphoreDetruit("Place");
	}

	@Test
	public void threadWaitOfZeroAnswersAtOnce() throws Exception
	{
		final WDThreadWL thread = new WDThreadWL("Long",
			new WDCallback("attend", WDAPIThreadTest.class.getMethod("attend"), null), new WDObjet[0], 1, 0L);
		thread.startThread();
		// the thread still runs: a wait of zero tells so without waiting for its end
		assertFalse(ThreadManager.joinThread(thread, 0));
		FIN.countDown();
		assertTrue(ThreadManager.joinThread(thread, -1));
	}

	@Test
	public void uiUpdateRequestedBeforeAnyHandlerExists() throws Exception
	{
		final Field handler = UiThreadDispatcher.class.getDeclaredField("uiHandler");
		handler.setAccessible(true);
		handler.set(null, null);
		UiThreadDispatcher.queueUpdate(RuntimeSupport.createWindow());
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void manualSignal()
	{
		WDAPIThread.signalCree("Pret");
		assertEquals(0, WDAPIThread.signalAttend("Pret", UN_CENTIEME).getInt());
		WDAPIThread.signalModifie("Pret");
		// a manual signal stays set for every wait
		assertEquals(1, WDAPIThread.signalAttend("Pret", UN_CENTIEME).getInt());
		assertEquals(1, WDAPIThread.signalAttend("Pret", UN_CENTIEME).getInt());
		WDAPIThread.signalModifie("Pret", 1);
		assertEquals(0, WDAPIThread.signalAttend("Pret", UN_CENTIEME).getInt());
		WDAPIThread.signalDetruit("Pret");
	}

	@Test
	public void currentThread()
	{
		// the test thread is not a thread of the framework
		assertEquals("", WDAPIThread.threadCourant().getString());
		assertFalse(WDAPIThread.threadAttendSignal(UN_CENTIEME).getBoolean());
	}

	@Test
	public void criticalSectionIsOwnedByOneThread() throws Exception
	{
		WDAPIThread.sectionCritiqueDebut("Compte");
		final CriticalSection section = ThreadManager.getEvent("Compte", false);
		// the owner may enter again: each entry needs its exit
		assertTrue(section.enter(0));
		assertTrue(section.exit(1));
		assertFalse(entreDepuisUnAutreThread(section));

		WDAPIThread.sectionCritiqueFin("Compte");
		assertTrue(entreDepuisUnAutreThread(section));
		// a thread that does not own the section cannot leave it
		assertFalse(section.exit(1));
	}

	private static boolean entreDepuisUnAutreThread(final CriticalSection section) throws InterruptedException
	{
		final boolean[] entre = new boolean[1];
		final Thread autre = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					entre[0] = section.enter(20);
					if (entre[0])
					{
						section.exit(1);
					}
				}
				catch (InterruptedException e)
				{
					entre[0] = false;
				}
			}
		});
		autre.start();
		autre.join();
		return entre[0];
	}
}
