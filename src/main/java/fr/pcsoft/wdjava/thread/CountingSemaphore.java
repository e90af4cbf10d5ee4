/*
 * Counts permits taken out of a fixed maximum and blocks acquire while every permit is in use.
 * acquire, release, leave and destroy all synchronize on the semaphore. Waiting goes through
 * ThreadManager.waitOnMonitor on this same monitor, which the waiting thread re-enters. available
 * goes up on acquire and down on release or leave, and destroy sets it to -1 so that waiting and
 * later callers pass without taking a permit.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

public class CountingSemaphore {

    private static final String[] messages = new String[]{decrypt(toChars("")),
            decrypt(toChars(""))};
    /**
     * Upper bound for available; the checking constructor makes it at least 1.
     */
    private int maxPermits = 1;

    /**
     * Number of permits currently taken, kept in 0..maxPermits, or -1 once destroyed.
     */
    protected int available = 0;

    public CountingSemaphore() {
        maxPermits = 1;
        available = 0;
    }

    public CountingSemaphore(int pnNbLicenceMax, int pnNbLicenceUtilisable)
            throws IllegalArgumentException {
        // Example: (3, 1) is accepted, while (2, 3) and (0, 0) are rejected.
        if (pnNbLicenceMax < 1
                || pnNbLicenceUtilisable < 0
                || pnNbLicenceUtilisable > pnNbLicenceMax) {
            throw new IllegalArgumentException(LocalizedMessages.getMessage(messages[0]));
        }

        maxPermits = pnNbLicenceMax;
        available = pnNbLicenceUtilisable;
    }

    public synchronized void destroy() {
        notifyAll();
        // The -1 is set after notifyAll, but woken threads only run once this synchronized method
        // returns, so they see it.
        available = -1;
    }

    public synchronized boolean acquire(int pnTimeoutAp) throws InterruptedException {
        long lnTimeStart = System.currentTimeMillis();
        final int lnTimeout = pnTimeoutAp;
        Thread lCurrentThread = Thread.currentThread();

        while (available > 0
                && available == maxPermits) { // On bloque quand les permits sont tous pris

            // wait releases this monitor, so release and leave can run meanwhile; false means the
            // time ran out.
            if (!ThreadManager.waitOnMonitor(this, pnTimeoutAp)) {
                return false;
            }

            if (lnTimeout > 0) {
                // Recomputes the remaining time. Example: a 500 ms timeout and a wake after 200 ms
                // leave 300 ms, and a result of 0 makes the next wait return false at once. A
                // negative timeout is kept as it is and waits without limit.
                pnTimeoutAp = (int) Math.max(0, lnTimeout - (System.currentTimeMillis() - lnTimeStart));
            }

        }

        if (available < 0) // le sémaphore a été détruit entre-temps, on ne capture plus rien.
        {
            return true;
        }

        available++;

        // ManagedThread callers get addEntry(this), which release pairs with removeEntry.
        if (lCurrentThread instanceof ManagedThread) {
            ((ManagedThread) lCurrentThread).addEntry(this);
        }

        return true;
    }

    public synchronized int release(int pnNbLicence) {
        if (pnNbLicence > available) {
            throw new IllegalArgumentException(LocalizedMessages.getMessage(messages[1]));
        }

        if (available == maxPermits)  // Pour le reveil on se limite au MaxPermits
        {
            // Waiters are only woken when the semaphore was full, with pnNbLicence + 1 notify
            // calls.
            for (int i = 0; i <= pnNbLicence; i++) {
                notify();
            }
        }

        available = available - pnNbLicence;

        Thread lCurrentThread = Thread.currentThread();
        if (lCurrentThread instanceof ManagedThread) {
            ((ManagedThread) lCurrentThread).removeEntry(this);
        }

        return available;
    }

    /**
     * Rend les licences prises par un thread qui se termine sans les avoir libérées (sans contrôle du nombre).
     */
    public synchronized void leave(int pnNbLicence) {
        // Returns early for a destroyed semaphore (-1) or one with nothing taken; otherwise the
        // count is clamped at 0.
        if (available <= 0) {
            return;
        }
        available = Math.max(0, available - pnNbLicence);
        notifyAll();
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, then returns the interned
     * string.
     */
    private static String decrypt(char[] pChars) {
        int lnTaille = pChars.length;
        for (int n = 0; lnTaille > n; n++) {
            char c = pChars[n];
            switch (n % 5) {
                case 0:
                    c ^= 11;
                    break;
                case 1:
                    c ^= 10;
                    break;
                case 2:
                    c ^= 113;
                    break;
                case 3:
                    c ^= 37;
                    break;
                default:
                    c ^= 14;
            }
            pChars[n] = c;
        }
        return new String(pChars).intern();
    }

    private static char[] toChars(String pString) {
        char[] lcTampon = pString.toCharArray();

        // Single-character input gets an extra XOR before decrypt.
        if (lcTampon.length == 1) {
            lcTampon[0] = (char) (lcTampon[0] ^ 14);
        }

        return lcTampon;
    }
}
