/*
 * Callback that TaskExecutor.onTaskDone invokes for each task it was registered on.
 */
package fr.pcsoft.wdjava.task;

interface TaskCompletionListener
{
	void onComplete(WDTacheParallele task);
}
