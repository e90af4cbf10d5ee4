/*
 * Makes every pool worker a ParallelTaskThread, which waitForAll relies on when it casts.
 */
package fr.pcsoft.wdjava.task;

import java.util.concurrent.ThreadFactory;

final class TaskThreadFactory implements ThreadFactory
{

	@Override
	public Thread newThread(Runnable r)
	{
		return new ParallelTaskThread(r);
	}
}
