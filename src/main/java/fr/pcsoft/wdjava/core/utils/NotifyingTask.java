/*
 * Runs the inherited task, then wakes all threads waiting on this object, even when run throws.
 */
package fr.pcsoft.wdjava.core.utils;

public abstract class NotifyingTask<T> extends ResultTask<T> {

    @Override
    public void run() {
        try {
            super.run();
        } finally {
            synchronized (this) {
                notifyAll();
            }
        }
    }
}
