package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.WDBackgroudTaskScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Background tasks (TâcheEnArrièrePlanAjoute): a global procedure scheduled as a periodic job of Android's
 * JobScheduler, run by the runtime's job service; then the rules: the period is given in minutes and is at least
 * Android's minimum (15 minutes), and each task gets an identifier of its own. (Listing and removing a task read the
 * procedure name back from the job's extras under a key that is a hidden string: they can't run here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIBackgroundTaskTest
{
	/** Procedure of the task. */
	public static WDObjet synchronise()
	{
		return null;
	}

	private static CallbackProvider procedure() throws NoSuchMethodException
	{
		final WDCallback callback = new WDCallback("synchronise", WDAPIBackgroundTaskTest.class.getMethod("synchronise"), null);
		return new CallbackProvider()
		{
			@Override
			public WDCallback getCallback(int idCallback)
			{
				return callback;
			}
		};
	}

	private static JobInfo job(int id)
	{
		// the scheduler of the runtime's context (the runtime is started once for all the tests)
		for (JobInfo job : WDBackgroudTaskScheduler.getJobScheduler().getAllPendingJobs())
		{
			if (job.getId() == id)
			{
				return job;
			}
		}
		return null;
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void procedureScheduledAsAPeriodicJob() throws Exception
	{
		final int id = WDAPIBackgroundTask.tacheEnArrierePlanAjoute(procedure(), new WDEntier4(60)).getInt();
		final JobInfo job = job(id);
		assertTrue(job.isPeriodic());
		assertEquals(60 * 60000L, job.getIntervalMillis());
		assertEquals(WDBackgroudTaskScheduler.BackgroundJobService.class.getName(), job.getService().getClassName());
	}

	@Test
	public void periodIsAtLeastTheMinimumAndEachTaskHasItsId() throws Exception
	{
		final int premier = WDAPIBackgroundTask.tacheEnArrierePlanAjoute(procedure(), new WDEntier4(5)).getInt();
		assertEquals(15 * 60000L, job(premier).getIntervalMillis());
		final int second = WDAPIBackgroundTask.tacheEnArrierePlanAjoute(procedure()).getInt();
		assertNotEquals(premier, second);
		assertEquals(60 * 60000L, job(second).getIntervalMillis());
	}
}
