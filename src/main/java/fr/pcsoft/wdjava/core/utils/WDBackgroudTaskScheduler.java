package fr.pcsoft.wdjava.core.utils;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Planification des tâches de fond (procédures globales rappelées périodiquement par le JobScheduler d'Android).
 */
public final class WDBackgroudTaskScheduler
{
	/**
	 * Délai minimum (en ms) entre deux exécutions d'une tâche de fond : la période minimum d'Android (15 minutes).
	 */
	private final static long MINIMUM_DELAY = 15 * 60 * 1000L;

	private final static String KEY_NAME = BackgroundJobTask.labels[1];
	private final static String KEY_TIME = BackgroundJobTask.labels[3];

	/**
	 * Service lancé par le système à chaque échéance d'une tâche de fond.
	 */
	public final static class BackgroundJobService extends JobService
	{
		@Override
		public boolean onStartJob(JobParameters params)
		{
			new BackgroundJobTask(this, params).execute();
			return true;
		}

		@Override
		public boolean onStopJob(JobParameters params)
		{
			return false;
		}
	}

	public final static JobScheduler getJobScheduler()
	{
		return (JobScheduler) ApplicationRuntime.getInstance().getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
	}

	public final static long getMinimumDelay()
	{
		return MINIMUM_DELAY;
	}

	/**
	 * Planifie la procédure toutes les delai minutes.
	 * @param remplacer true pour reprendre l'identifiant d'une tâche déjà planifiée pour la même procédure.
	 * @return l'identifiant de la tâche.
	 */
	public final static int scheduleTask(WDCallback procedure, int delai, boolean remplacer)
	{
		JobScheduler scheduler = getJobScheduler();
		int id = 1;
		for (JobInfo job : scheduler.getAllPendingJobs())
		{
			if (remplacer && procedure.getName().equals(job.getExtras().getString(KEY_NAME)))
			{
				id = job.getId();
				break;
			}
			id = Math.max(id, job.getId() + 1);
		}
		Context context = ApplicationRuntime.getInstance().getContext();
		PersistableBundle extras = new PersistableBundle();
		extras.putString(KEY_NAME, procedure.getName());
		extras.putLong(KEY_TIME, System.currentTimeMillis());
		scheduler.schedule(new JobInfo.Builder(id, new ComponentName(context, BackgroundJobService.class))
				.setPeriodic(Math.max(delai * 60000L, MINIMUM_DELAY)).setExtras(extras).build());
		return id;
	}

	public final static int addTask(CallbackSource procedure, long delai, boolean remplacer)
	{
		return scheduleTask(WDCallback.lookup(procedure, 0), (int) delai, remplacer);
	}

	/**
	 * @return true si au moins une tâche de la procédure a été supprimée.
	 */
	public final static boolean removeTask(CallbackSource procedure)
	{
		String name = WDCallback.lookup(procedure, 0).getName();
		JobScheduler scheduler = getJobScheduler();
		boolean removed = false;
		for (JobInfo job : scheduler.getAllPendingJobs())
		{
			if (name.equals(job.getExtras().getString(KEY_NAME)))
			{
				scheduler.cancel(job.getId());
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * @return les noms des procédures planifiées, une par ligne.
	 */
	public final static String listTasks()
	{
		StringBuilder list = new StringBuilder();
		for (JobInfo job : getJobScheduler().getAllPendingJobs())
		{
			if (list.length() > 0)
			{
				list.append("\r\n");
			}
			list.append(job.getExtras().getString(KEY_NAME));
		}
		return list.toString();
	}
}
