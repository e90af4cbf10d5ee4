package fr.pcsoft.wdjava.core.debug;

import android.util.Log;

/**
 * Traces de débogage dans le journal système.
 */
public final class Trace
{
	private static final String TAG = "WD";

	private Trace()
	{
	}

	/**
	 * Trace une erreur et son exception.
	 */
	public static void e(String message, Throwable e)
	{
		Log.e(TAG, message, e);
	}
}
