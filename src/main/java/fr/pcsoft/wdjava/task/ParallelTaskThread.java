/*
 * Pool worker thread that tracks which parallel task it is running, along with the per-task
 * context, entries and listeners fields it inherits from ManagedThread. assignTask and releaseTask
 * bracket a task's life on the thread. runTask lets a worker that is already busy with one task
 * run another inline, saving that state before the run and restoring it afterwards. Each thread
 * gets a numbered name, and the stop and priority-change requests are refused.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.thread.HtmlCallback;
import fr.pcsoft.wdjava.thread.ManagedThread;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelTaskThread
		extends
			ManagedThread
{
	private static final String[] encodedStrings = {
			decodeString(stringToChars("")),
			decodeString(stringToChars(""))
	};
	/**
	 * Shared by all threads, so each thread gets a distinct number, starting at 1.
	 */
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private WDTacheParallele currentTask = null;

	/**
	 * Only the thread's current task can release it. For any other task the assertion reports a
	 * mismatch and nothing is cleared. Registry contexts are released before the reference is
	 * dropped.
	 */
	final void releaseTask(WDTacheParallele parallele)
	{
		DebugAssert.assertEquals(currentTask, parallele, encodedStrings[0]);
		if (parallele == currentTask)
		{
			currentTask = null;
			onTerminate();

			if (context != null)
			{
				context.releaseContexts();
				context = null;
			}

			if (entries != null)
			{
				entries.clear();
				entries = null;
			}

			if (listeners != null)
			{
				listeners.clear();
				listeners = null;
			}
		}

	}

	/**
	 * Starts the task with no context, entries or listeners, so it builds its own instead of
	 * inheriting the previous task's.
	 */
	public final void assignTask(WDTacheParallele parallele)
	{
		currentTask = parallele;
		context = null;
		entries = null;
		listeners = null;

	}

	/**
	 * Runs a task synchronously on this thread; TaskExecutor.waitForAll calls it. The executor
	 * hooks are called by hand because the pool is not driving this run. The outer task's state is
	 * restored afterwards, so the thread goes back to it unchanged.
	 */
	public final void runTask(WDTacheParallele parallele)
	{
		ContextRegistry previousContext = context;
		WDTacheParallele previousTask = currentTask;
		LinkedList previousEntries = entries;
		List<HtmlCallback> previousListeners = listeners;

		TaskRunState runState = parallele.getExecution();
		// Without a future, for example one that waitForAll cancelled and cleared, newTaskFor
		// builds a TaskFuture whose constructor stores itself back into runState.future.
		if (runState.future == null)
		{
			TaskExecutor.getInstance().newTaskFor(parallele);
		}

		Throwable error = null;
		try
		{
			TaskExecutor.getInstance().beforeExecute(this, runState.future);
			runState.future.run();
		}
		catch (Throwable t)
		{
			// The error is captured instead of thrown so that afterExecute receives it, the same
			// way the pool would pass it.
			error = t;
		}
		TaskExecutor.getInstance().afterExecute(runState.future, error);

		currentTask = previousTask;
		context = previousContext;
		entries = previousEntries;
		listeners = previousListeners;
	}

	public ParallelTaskThread(Runnable runnable)
	{
		// The name is the shared prefix followed by the next sequence number, padded to width 3.
		super(encodedStrings[1] + ValueConverter.padNumber(nextId.getAndIncrement(), 3), runnable);
	}

	@Override
	public WDObjet getCurrentTask()
	{
		return currentTask;
	}

	@Override
	public void stopThread()
	{
		// Pool threads cannot be stopped or re-prioritised one by one.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean changePriority(int priority)
	{
		throw new UnsupportedOperationException();
	}
	@Override
	protected void doRun() throws java.lang.reflect.InvocationTargetException
	{
		runDirect();
	}
	@Override
	public synchronized void reset()
	{
		super.reset();
		currentTask = null;
	}
	/**
	 * XORs char i with k[i % 5], then interns the resulting string.
	 */
	private static String decodeString(char data[])
	{
		final int k[] = {109, 120, 21, 47, 98};
		int size = data.length;
		for (int i = 0; size > i; i++)
			data[i] ^= k[i % 5];
		return new String(data).intern();
	}
	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		// A single-char input gets an extra XOR with 98 before decodeString.
		if (chars.length == 1)
			chars[0] ^= 98;
		return chars;
	}
}
