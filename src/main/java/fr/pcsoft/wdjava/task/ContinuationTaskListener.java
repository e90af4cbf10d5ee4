/*
 * Decides when a continuation task may run after a set of earlier tasks, counting each completion
 * reported through onComplete. In "after one" mode the continuation is submitted to the executor
 * as soon as the first task completes. Otherwise it waits until completed plus detached tasks
 * cover the whole previousTasks list. Once any completion has been counted as failed, each later
 * completion starts the continuation directly instead.
 */
package fr.pcsoft.wdjava.task;

import java.util.List;

class ContinuationTaskListener implements TaskCompletionListener {
    final TaskExecutor executor;
    final WDTacheParallele continuationTask;
    final boolean bAfterOne;
    final List previousTasks;
    /**
     * Never decreases, so after the first counted failure every later completion takes the start
     * branch.
     */
    private int failureCount;
    private int completedCount;
    /**
     * Added to completedCount when matching the list size, so tasks counted here need not complete
     * before the continuation is submitted.
     */
    int detachedCount;

    ContinuationTaskListener(TaskExecutor executor, WDTacheParallele continuationTask,
                             boolean bAfterOne, List previousTasks) {
        this.executor = executor;
        this.continuationTask = continuationTask;
        this.bAfterOne = bAfterOne;
        this.previousTasks = previousTasks;
        this.failureCount = 0;
        this.completedCount = 0;
    }

    /**
     * The counters are updated before the checks, so the first completion already sees
     * completedCount equal to 1.
     */
    @Override
    public void onComplete(WDTacheParallele task) {
        ++this.completedCount;
        // A task reporting isFinished here is counted as a failure.
        if (task.isFinished()) {
            ++this.failureCount;
        }
        if (this.failureCount > 0) {
            this.continuationTask.start();
        } else if (this.bAfterOne && this.completedCount == 1) {
            this.continuationTask.setPrecedente(task);
            this.executor.submitTask(this.continuationTask);
        } else if (!this.bAfterOne && this.completedCount + this.detachedCount == this.previousTasks.size()) {
            this.continuationTask.setPrecedentes(this.previousTasks);
            this.executor.submitTask(this.continuationTask);
        }
    }
}
