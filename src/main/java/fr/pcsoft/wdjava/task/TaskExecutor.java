/*
 * Runs parallel tasks either on a fixed-size pool of ParallelTaskThread workers or, when bit 1 of
 * a task's priority is set, through the UI-thread dispatcher. Pool tasks go through submit, which
 * newTaskFor wraps in a TaskFuture. The beforeExecute hook records the worker thread, and
 * afterExecute calls onTaskDone, which fires the TaskCompletionListeners registered in
 * listenersByTask. waitForAll and submitGroup register such listeners, either to wait on a set of
 * tasks or to chain a continuation after them. listenersByTask is only read or changed while
 * synchronised on itself.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.MultiValueMap;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.thread.WDThread;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor
{
	private static final int POOL_SIZE = 16;
	private static final String[] encodedStrings = {
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars(""))
	};
	/**
	 * Built by getInstance on its first call.
	 */
	private static TaskExecutor instance = null;

	/**
	 * Maps each task to the listeners waiting for it to complete; onTaskDone removes the task's
	 * entry.
	 */
	private MultiValueMap<WDTacheParallele, TaskCompletionListener> listenersByTask = new MultiValueMap<>();

	/**
	 * Blocks until every task completes or timeoutMs elapses, where 0 or less means no limit, and
	 * returns whether the wait ended in time. An interruption returns false.
	 */
	public final boolean waitForAll(final WDTacheParallele[] tasks, int timeoutMs)
			throws ErrorCodeException
	{
		CountDownLatch latch;
		synchronized (listenersByTask)
		{
			int count = tasks.length;
			// One count per task. Detached tasks count down at once; the others share one listener
			// that is handed the latch.
			latch = new CountDownLatch(count);

			final CountDownTaskListener listener = new CountDownTaskListener(this, latch);
			for (WDTacheParallele task : tasks)
			{
				if (!task.isDetached())
				{
					// Waiting on the main thread for a UI-thread task raises error 2940, because
					// that task would be queued to the same thread that is blocked on the latch.
					if ((task.getPriority() & 1) > 0
							&& UiThreadDispatcher.isMainThread())
					{
						WDErreurManager.raiseErrorCode(2940,
								new String[] {LocalizedMessages.getMessage(encodedStrings[0])});
					}

					listenersByTask.put(task, listener);
				}
				else
				{
					latch.countDown();
				}
			}
		}

		boolean success = false;
		Thread thread = Thread.currentThread();
		int poolSize = getCorePoolSize();

		if (thread instanceof WDThread)
		{
			WDObjet taskObj = ((WDThread) thread).getCurrentTask();
			if (taskObj != null)
			{
				// Busy pool: the waiting worker runs the pending tasks itself
				if (poolSize <= 5 || getActiveCount() >= poolSize * 0.7)
				{
					// With the default 16 threads the threshold is 16 * 0.7 = 11.2, so inline
					// running starts at 12 active workers. A pool of 5 or fewer always runs
					// inline.
					for (WDTacheParallele task : tasks)
					{
						TaskRunState runState = task.getExecution();
						// Only pool tasks qualify; UI-thread tasks are left to the dispatcher.
						if (runState != null && (task.getPriority() & 1) == 0)
						{
							synchronized (runState)
							{
								// Runs states 0 and 2 here and skips state 1 and anything above 2.
								// The queued future is cancelled and removed so the pool does not
								// run the task again, and runTask then builds a fresh future.
								final int state = task.getState();
								if (state <= 2 && state != 1)
								{
									if (runState.future != null)
									{
										runState.future.cancel(true);
										remove(runState.future);
										runState.future = null;
									}

									((ParallelTaskThread) thread).runTask(task);
								}
							}
						}

					}
				}
			}
		}

		// A positive timeout bounds the wait; zero or a negative value waits without limit.
		if (timeoutMs > 0)
		{
			try
			{
				success = latch.await(timeoutMs, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				success = false;
			}
		}
		else
		{
			try
			{
				latch.await();
				success = true;
			}
			catch (InterruptedException e)
			{
			}
		}

		// After a successful wait, any task whose isFinished() returns true makes the call throw
		// error code 2939.
		if (success)
		{
			for (WDTacheParallele task : tasks)
			{
				if (task.isFinished())
				{
					throw new ErrorCodeException(
							LocalizedMessages.getMessage(encodedStrings[1]), 2939);
				}
			}
		}

		return success;
	}

	/**
	 * Chains continueTask after the given tasks through one ContinuationTaskListener shared by all
	 * of them, and returns continueTask.
	 */
	public final WDTacheParallele submitGroup(final WDTacheParallele[] tasks,
			WDTacheParallele continueTask, boolean deleteAfter)
	{
		synchronized (listenersByTask)
		{
			List<WDTacheParallele> taskList = Arrays.asList(tasks);
			ContinuationTaskListener handler = new ContinuationTaskListener(this, continueTask,
					deleteAfter, taskList);

			// Marks the continuation ready so that submitTask accepts it from the main thread even
			// if it is a UI task.
			continueTask.markReady();
			int count = 0;
			for (WDTacheParallele task : taskList)
			{
				if (task.getCallback() == null)
				{
					WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[2]));
				}

				// A task that already reports isFinished() ends the loop. continueTask is returned
				// unsubmitted, and listeners already added for earlier tasks stay registered.
				if (task.isFinished())
				{
					return continueTask;
				}
				if (task.isDetached())
				{
					count++;
					handler.detachedCount++;
				}
				else
				{
					listenersByTask.put(task, handler);
				}
			}

			// Example: with 3 tasks of which 1 is detached, count is 1, not 3, so continueTask is
			// returned without being submitted here. An empty array gives 0 == 0 and submits it at
			// once.
			if (count == taskList.size())
			{
				return submitTask(continueTask);
			}
			else
			{
				return continueTask;
			}
		}
	}

	/**
	 * Sets both the core and maximum pool size to newSize, with a minimum of 1, and returns the
	 * previous maximum.
	 */
	public final int setPoolSize(int newSize)
	{
		if (newSize < 1)
			newSize = 1;
		int previous = getMaximumPoolSize();
		// Raising the maximum first keeps core from ever exceeding maximum, which
		// ThreadPoolExecutor rejects. Example: going from 16/16 to 4, max stays 16, core becomes
		// 4, then max drops to 4. Going to 32, max becomes 32, then core 32.
		setMaximumPoolSize(Math.max(getCorePoolSize(), newSize));
		setCorePoolSize(newSize);

		if (getMaximumPoolSize() > newSize)
			setMaximumPoolSize(newSize);
		return previous;
	}

	private TaskExecutor()
	{

		// Core and maximum are both 16 and the queue is unbounded, so extra tasks wait in the
		// queue instead of creating threads.
		super(TaskExecutor.POOL_SIZE, TaskExecutor.POOL_SIZE, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<>(), new TaskThreadFactory());

		// When the application finishes, the hook calls shutdownNow on this pool.
		ApplicationRuntime.getInstance().addListener(new TaskExecutorShutdownHook(this));
	}

	@Override
	protected void afterExecute(Runnable runnable, Throwable throwable)
	{
		super.afterExecute(runnable, throwable);

		// Only TaskFuture runs notify listeners; any other Runnable passes through unchanged.
		if (runnable instanceof TaskFuture)
		{
			onTaskDone(((TaskFuture) runnable).getTask());
		}
	}

	/**
	 * Validates the task, sends it either to the UI-thread queue or to the pool, and returns the
	 * same task.
	 */
	public final WDTacheParallele submitTask(WDTacheParallele task)
	{
		if (task.getCallback() == null)
		{
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[2]));
		}

		// Only states 0 and 1 may be submitted; a higher state reports an error.
		if (task.getState() > 1)
		{
			WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[3]));
		}

		if ((task.getPriority() & 1) > 0)
		{
			// On the main thread a UI task must already be ready, as submitGroup makes its
			// continuation; otherwise error 2940 is raised.
			if (UiThreadDispatcher.isMainThread() && !task.isReady())
			{
				WDErreurManager.raiseErrorCode(2940,
						new String[] {LocalizedMessages.getMessage(encodedStrings[0])});
			}

			// UI tasks skip the pool queue. TaskFuture.run calls the executor hooks itself when it
			// runs on the main thread.
			UiThreadDispatcher.enqueue(newTaskFor(task));
		}
		else
		{
			// submit goes through newTaskFor below, so the queued item is a TaskFuture.
			submit(task);
		}

		return task;
	}

	/**
	 * Notifies each listener registered for the task, removes them, then detaches the task. All of
	 * this happens under the listenersByTask lock, so it cannot interleave with registrations made
	 * in waitForAll or submitGroup.
	 */
	void onTaskDone(WDTacheParallele task)
	{
		synchronized (listenersByTask)
		{
			List<TaskCompletionListener> listeners = listenersByTask.get(task);
			if (listeners != null)
			{
				for (TaskCompletionListener listener : listeners)
				{
					listener.onComplete(task);
				}

				listenersByTask.remove(task);
			}

			task.detach();
		}

	}

	/**
	 * Cria e submete uma tarefa assíncrona com os parâmetros e callback fornecidos.
	 * @param callbackSrc		[in] Fonte de callback a utilizar para a tarefa.
	 * @param args				[in] Eventuais argumentos para passar ao callback da tarefa.
	 * @param options			[in] Eventuais opções de execução da tarefa.
	 * @return	Uma instância da tarefa submetida.
	 */
	public final WDTacheParallele createTask(CallbackSource callbackSrc, WDObjet[] args, int options)
	{
		return submitTask(new WDTacheParallele(callbackSrc, args, options));
	}

	public final WDTacheParallele submitGroupOf(final WDTacheParallele[] tasks,
			CallbackSource callbackSrc, WDObjet[] args, int options, boolean deleteAfter)
	{
		return submitGroup(tasks, new WDTacheParallele(callbackSrc, args, options), deleteAfter);
	}

	public static final TaskExecutor getInstance()
	{
		if (instance == null)
		{
			instance = new TaskExecutor();
		}

		return instance;
	}

	public final WDTacheParallele createTask(WDDescriptionTacheParallele description)
	{

		return submitTask(new WDTacheParallele(description));
	}

	@Override
	protected void beforeExecute(Thread thread, Runnable runnable)
	{
		super.beforeExecute(thread, runnable);

		// Records the worker thread on the task before its callable runs.
		if (runnable instanceof TaskFuture)
		{
			((TaskFuture) runnable).getTask().setThread(thread);
		}
	}

	@Override
	protected RunnableFuture newTaskFor(Callable callable)
	{
		// Wrapping tasks in TaskFuture is what lets the hooks recognise task runs. The TaskFuture
		// constructor also stores itself in the task's run state.
		if (callable instanceof WDTacheParallele)
		{
			return new TaskFuture((WDTacheParallele) callable);
		}
		else
		{
			return super.newTaskFor(callable);
		}
	}

	public final WDTacheParallele submitGroup(WDTacheParallele[] tasks,
			WDDescriptionTacheParallele description, boolean deleteAfter)
	{

		return submitGroup(tasks, new WDTacheParallele(description), deleteAfter);
	}
	/**
	 * XORs char i with k[i % 5], then interns the resulting string.
	 */
	private static String decodeString(char data[])
	{
		final int k[] = {113, 90, 79, 40, 108};
		int size = data.length;
		for (int i = 0; size > i; i++)
			data[i] ^= k[i % 5];
		return new String(data).intern();
	}
	private static char[] stringToChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 108;
		return chars;
	}
}
