/*
 * Per-task execution record holding the callback, flags, arguments, current future, worker thread
 * and result, plus a unique id. The future field is shared with TaskFuture and TaskExecutor, which
 * change it under this object's monitor.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

import java.util.concurrent.atomic.AtomicInteger;

final class TaskRunState
{

	/**
	 * incrementAndGet from 0 makes the first id 1.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(0);
	WDCallback callback = null;
	int flags = 0;
	HFSessionContext dbHandle;
	WDObjet[] arguments = null;
	TaskFuture future = null;

	int id = 0;
	boolean cancelled = false;
	Thread thread = null;
	WDObjet result = null;
	boolean running = false;

	TaskRunState(WDCallback callback, int flags, WDObjet[] arguments)
	{
		this.callback = callback;
		this.flags = flags;
		this.arguments = arguments;

		this.id = idCounter.incrementAndGet();

		// Flag bit 4 or 2 takes an HFSessionContext from ContextRegistry, passing true only when
		// bit 2 is set.
		if ((this.flags & 4) > 0 || (this.flags & 2) > 0)
		{
			dbHandle = ContextRegistry.getContextOf(HFSessionContext.class,
					(this.flags & 2) > 0);
		}
	}

	/**
	 * Releases the database session and drops the references; flags, id, cancelled and running
	 * keep their values.
	 */
	void reset()
	{
		this.callback = null;
		this.arguments = null;
		this.future = null;
		if (dbHandle != null)
		{
			dbHandle.release();
			dbHandle = null;
		}
		this.thread = null;

		this.result = null;
	}

}
