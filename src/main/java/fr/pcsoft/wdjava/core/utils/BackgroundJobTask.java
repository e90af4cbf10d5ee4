package fr.pcsoft.wdjava.core.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.util.Log;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Tâche asynchrone servant à appeler le callback d'un job d'une application Android.
 */
public final class BackgroundJobTask extends AsyncTask<Void, Void, JobParameters>
{
	private JobService		jobService	= null;
	private JobParameters	jobParams	= null;
	private WDCallback		callback	= null;

	public BackgroundJobTask(JobService p_jobService, JobParameters p_JobParams)
	{
		jobService = p_jobService;
		jobParams = p_JobParams;
	}

	@Override
	protected void onPreExecute()
	{
		String callbackName = jobParams.getExtras().getString(labels[1]);
		if (!StringUtils.isEmpty(callbackName))
		{
			callback = WDCallback.forceAsync(new WDChaine(callbackName), 0);
		}
		if (null == callback || null != callback.getError())
		{
			Log.e("", labels[0] + callbackName + labels[2]);
			WDBackgroudTaskScheduler.getJobScheduler().cancel(jobParams.getJobId());
			cancel(false);
		}
	}

	@Override
	protected JobParameters doInBackground(Void... p_params)
	{
		boolean executeTask = null != callback;
		if (!ApplicationRuntime.getInstance().isInBackground())
		{
			long time = System.currentTimeMillis() - jobParams.getExtras().getLong(labels[3]);
			if (time < WDBackgroudTaskScheduler.getMinimumDelay())
			{
				executeTask = false;
			}
		}
		if (executeTask)
		{
			callback.execute();
		}
		return jobParams;
	}

	@Override
	protected void onPostExecute(JobParameters p_jobParams)
	{
		jobService.jobFinished(p_jobParams, false);
	}

	@Override
	protected void onCancelled(JobParameters p_jobParams)
	{
		jobService.jobFinished(jobParams, false);
	}

	final static String	labels[];

	static
	{
		labels = new String[] { decodeString(toKeyChars("")), decodeString(toKeyChars("")),
				decodeString(toKeyChars("")), decodeString(toKeyChars("")) };
	}

	/**
	 * Decodes a character array that has been encoded by XOR with different key bytes per position.
	 * 
	 * @param chars
	 *            the character array to decode (mutated in place)
	 * @return the decoded string
	 */
	private static String decodeString(char[] chars)
	{
		int charsLength = chars.length;
		for (int i = 0; i < charsLength; i++)
		{
			char value = chars[i];
			int rem = i % 5;
			switch (rem)
			{
			case 0:
				value ^= 30;
				break;
			case 1:
				value ^= 68;
				break;
			case 2:
				value ^= 106;
				break;
			case 3:
				value ^= 70;
				break;
			default:
				value ^= 60;
				break;
			}
			chars[i] = value;
		}

		return new String(chars).intern();
	}

	/**
	 * Converts a string into a character array, XORing the first character with the key when the
	 * array holds fewer than two characters.
	 * 
	 * @param input
	 *            the masked string
	 * @return the in-place mutated character array
	 */
	private static char[] toKeyChars(String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '<';

		return chars;
	}

}
