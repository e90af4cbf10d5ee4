/*
 * Mutable int holder that starts at the constructor value, steps by one and is read through
 * getCount.
 */
package fr.pcsoft.wdjava.core.utils;

class Counter {
    int count = 0;

    public final int getCount() {
        return count;
    }

    public final void increment() {
        count++;
    }

    public final void decrement() {
        count--;
    }

    public Counter(final int pCount) {
        count = pCount;
    }
}
