package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Looper;
import android.os.PersistableBundle;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.WDBackgroudTaskScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobService;

import java.util.Arrays;

/**
 * Background tasks (TâcheEnArrièrePlanAjoute): a global procedure scheduled as a periodic job of Android's
 * JobScheduler, run by the runtime's job service; then the rules: the period is given in minutes and is at least
 * Android's minimum (15 minutes), and each task gets an identifier of its own. (Listing and removing a task read the
 * procedure name back from the job's extras under a key that is a hidden string: they can't run here.) A job whose
 * procedure can't be found is cancelled and finished with its own parameters.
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

	/** Keeps the parameters given to jobFinished, which Robolectric's shadow drops. */
	@Implements(JobService.class)
	public static class ShadowJobServiceFini extends ShadowJobService
	{
		static JobParameters fini;

		@Implementation
		protected void jobFinished(JobParameters params, boolean reprogrammer)
		{
			fini = params;
		}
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

	@Test
	@Config(shadows = ShadowJobServiceFini.class)
	public void jobWithoutProcedureIsFinishedWithItsParameters() throws Exception
	{
		// parameters of a job whose extras name no procedure (the constructor of Android 15)
		final JobParameters params = (JobParameters) Arrays.stream(JobParameters.class.getConstructors())
				.filter(c -> c.getParameterCount() == 13).findFirst().get()
				.newInstance(null, null, 1, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
		Robolectric.setupService(WDBackgroudTaskScheduler.BackgroundJobService.class).onStartJob(params);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(params, ShadowJobServiceFini.fini);
	}
}
