/*
 * Counts a latch down once per completed task, so a thread awaiting the latch wakes after as many
 * completions as its initial count.
 */
package fr.pcsoft.wdjava.task;

import java.util.concurrent.CountDownLatch;

class CountDownTaskListener implements TaskCompletionListener {
    final TaskExecutor executor;
    final CountDownLatch countDownLatch;

    @Override
    public void onComplete(WDTacheParallele task) {
        this.countDownLatch.countDown();
    }

    CountDownTaskListener(TaskExecutor executor, CountDownLatch countDownLatch) {
        this.executor = executor;
        this.countDownLatch = countDownLatch;
    }
}
