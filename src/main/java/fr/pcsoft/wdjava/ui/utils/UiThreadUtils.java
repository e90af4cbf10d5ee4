/*
 * Static helpers for UI-thread work: checking whether the current thread is the main thread, and
 * posting a Runnable to the UI handler.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.os.Handler;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

import java.lang.reflect.InvocationTargetException;

public class UiThreadUtils
{

	public static final boolean isDisabledByDefault()
	{
		return false;
	}


	public static final boolean isFlagSet(int _flag)
	{
		return false;
	}

	/**
	 * Runs the task directly on whatever thread calls it. The declared exceptions are never thrown
	 * here.
	 */
	public static void runSynchronously(Runnable _run) throws InvocationTargetException, InterruptedException
	{
		_run.run();
	}

	public static boolean isOnUiThread()
	{
		return UiThreadDispatcher.isMainThread();
	}

	public static void postToUiThread(Runnable _run)
	{
		Handler _handler = UiThreadDispatcher.getUiHandler();
		_handler.post(_run);
	}

}
