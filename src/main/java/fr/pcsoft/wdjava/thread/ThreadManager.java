/*
 * Keeps process-wide, name-keyed registries of gates, semaphores, critical sections and script
 * threads, and starts, looks up, notifies and waits on those threads. Each registry is a WebEvent
 * used as a Map and is created lazily by a class-synchronized getter. Lookups, creations and
 * removals then lock the map itself, so a get-or-create call that nests a create holds one lock
 * throughout. startThread validates a thread and registers it by name before it may start, and
 * unregisterThread removes it. waitOnMonitor and joinThread share one timeout rule: negative waits
 * without limit, zero never blocks, and positive returns false once the full delay has passed.
 */
package fr.pcsoft.wdjava.thread;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.service.ForegroundService;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WebEvent;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

import java.util.Iterator;
import java.util.Map;

public class ThreadManager {

    public static final String EMPTY_NAME = "";

    private static final String RESERVED_NAME = decrypt(toChars(""));

    private static WebEvent<ThreadSignal> gates;

    private static WebEvent<CountingSemaphore> semaphores;

    private static WebEvent<CriticalSection> events;

    private static WebEvent<WDThreadWL> threads;

    public static final String THREAD_PREFIX = decrypt(toChars(""));

    /**
     * Monitor used by waitCurrent when the caller is not a WDThreadWL.
     */
    public static final Object waitMonitor = new Object();

    /**
     * isValidThreadName refuses names that start with this.
     */
    private static final String RESERVED_PREFIX = decrypt(toChars(""));

    /**
     * Indexes used below: 0 duplicate semaphore, 1 duplicate thread, 2 invalid thread name, 3
     * interval check, 4 duplicate gate.
     */
    private static final String[] errorMessages = new String[]{decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars(""))};

    public static void removeGate(String pNom) {
        Map<String, ThreadSignal> lMapGate = getGateMap();
        ThreadSignal lGate;
        synchronized (lMapGate) {
            // The gate is removed under the map lock, and destroy is called only after that lock
            // is released.
            lGate = lMapGate.remove(pNom);
        }
        if (lGate != null) {
            lGate.destroy();
        }
    }

    private static boolean isValidThreadName(String pNom) {

        boolean ret = false;

        String lNom = StringUtils.truncate(pNom, 20, 0);
        // The name is cut by StringUtils.truncate with a limit of 20 before it is compared with
        // the reserved name and prefix.
        if (!lNom.equals(RESERVED_NAME)
                && !lNom.startsWith(RESERVED_PREFIX)) {
            ret = true;
        }

        return ret;
    }

    public static CriticalSection getEvent(String pNom, boolean pbCreer) {
        Map<String, CriticalSection> lMapEvent = getEventMap();
        synchronized (lMapEvent) {

            CriticalSection lEvent = lMapEvent.get(pNom);

            // getEvent(String) locks the same map again, which Java monitors allow, so the lookup
            // and the insert stay atomic.
            if (lEvent == null && pbCreer) {
                lEvent = getEvent(pNom);
            }

            return lEvent;
        }
    }

    public static void removeSemaphore(String pNom) {
        Map<String, CountingSemaphore> lMapSemaphore = getSemaphoreMap();
        CountingSemaphore lSemaphore;
        synchronized (lMapSemaphore) {
            lSemaphore = lMapSemaphore.remove(pNom);
        }
        if (lSemaphore != null) {
            // CountingSemaphore.destroy wakes threads blocked in acquire, and they return true
            // without taking a permit.
            lSemaphore.destroy();
        }
    }

    public static final String currentThreadName() {
        Thread lCurrent = Thread.currentThread();

        // Only ManagedThread names count; any other thread reports EMPTY_NAME.
        if (lCurrent instanceof ManagedThread) {
            return lCurrent.getName();
        }

        return EMPTY_NAME;

    }

    /**
     * The class-level lock makes the lazy creation happen once; callers then lock the returned map
     * for each access.
     */
    private static synchronized Map<String, CountingSemaphore> getSemaphoreMap() {
        if (semaphores == null) {
            semaphores = new WebEvent<>(20);
        }
        return semaphores;
    }

    /**
     * Uses the same per-index XOR scheme as the other classes of this package, with its own keys;
     * the array is changed in place.
     */
    private static String decrypt(char[] pChars) {
        int lnTaille = pChars.length;
        for (int n = 0; lnTaille > n; n++) {
            char c = pChars[n];
            switch (n % 5) {
                case 0:
                    c ^= 38;
                    break;
                case 1:
                    c ^= 36;
                    break;
                case 2:
                    c ^= 93;
                    break;
                case 3:
                    c ^= 36;
                    break;
                default:
                    c ^= 40;
            }
            pChars[n] = c;
        }
        return new String(pChars).intern();
    }

    private static synchronized Map<String, ThreadSignal> getGateMap() {
        if (gates == null) {
            gates = new WebEvent<>(20);
        }
        return gates;
    }

    public static boolean isThreadNameMatch(String lNomThread) {
        // The empty name matches any thread; otherwise StringUtils.compare compares up to 20
        // characters of the two names.
        return lNomThread.equals(ThreadManager.EMPTY_NAME)
                || StringUtils.compare(lNomThread, Thread.currentThread().getName(), 20) == 0;
    }

    private static synchronized Map<String, CriticalSection> getEventMap() {
        if (events == null) {
            events = new WebEvent<>(20);
        }
        return events;
    }

    public static CriticalSection getEvent(String nom) {
        Map<String, CriticalSection> lMapEvent = getEventMap();
        synchronized (lMapEvent) {
            // Get-or-create: never returns null, and later calls with the same name get the same
            // instance.
            if (lMapEvent.containsKey(nom)) {
                return lMapEvent.get(nom);
            } else {
                CriticalSection lEvent = new CriticalSection();

                lMapEvent.put(nom, lEvent);
                return lEvent;
            }
        }
    }

    public static WDThreadWL getThread(String nom) {
        WDThreadWL lThread = null;
        // An empty name designates the calling thread when it is a WDThreadWL; otherwise the name
        // is looked up, which gives null before any thread has been started.
        if (StringUtils.isEmpty(nom)) {
            Thread lCurrent = Thread.currentThread();

            if (lCurrent instanceof WDThreadWL) {
                return (WDThreadWL) lCurrent;
            }
        }

        if (threads != null) {
            synchronized (threads) {
                lThread = threads.get(nom);
            }
        }

        return lThread;
    }

    public static synchronized void unregisterThread(WDThreadWL lThread) {

        // Detaches the thread from the ThreadRegistry that startThread recorded, then drops the
        // name so it can be reused.
        if (lThread.getRegistry() != null) {
            lThread.getRegistry().supprimerThread(lThread);
        }
        if (threads != null) {
            threads.remove(lThread.getName());
        }
    }

    public static synchronized void notifyThreads(int pnEvent) {
        if (threads != null) {
            // The values are copied first, so each notifyEvent call works on a snapshot instead of
            // the live map view.
            Object[] lThreads = threads.values().toArray();
            for (int i = 0; i < lThreads.length; i++) {
                WDThreadWL lThread = (WDThreadWL) lThreads[i];
                if (lThread != null) {
                    lThread.notifyEvent(pnEvent);
                }
            }
        }
    }

    private static char[] toChars(String pString) {
        char[] lcTampon = pString.toCharArray();

        if (lcTampon.length == 1) {
            lcTampon[0] = (char) (lcTampon[0] ^ 40);
        }

        return lcTampon;
    }

    public static synchronized boolean hasActiveThreads() {

        boolean ret = false;

        if (threads != null) {
            Iterator<WDThreadWL> it = threads.values().iterator();

            while (it.hasNext()) {
                WDThreadWL lThreadcourant = it.next();

                // Stops at the first running thread; an empty or missing registry gives false.
                if (lThreadcourant.isRunning()) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /** Evénement transmis aux threads à la fin de l'application. */
    public static final int EVENT_APPLICATION_END = 1;

    /**
     * Flags are bits combined with |; for example, FLAG_ATTACH | FLAG_NO_WAIT is 5.
     */
    public static final int FLAG_CONTEXT = 0x8;

    public static final int FLAG_ATTACH = 1;
    public static final int FLAG_SYNC = 2;
    public static final int FLAG_NO_WAIT = 4;

    static {
        // Registers an ApplicationListener with the runtime when this class is first loaded.
        ApplicationRuntime.getInstance().addListener(new ApplicationListener());
    }

    public static ThreadSignal createGate(String nom, boolean state, boolean swap) throws IllegalArgumentException {
        Map<String, ThreadSignal> lMapEvent = getGateMap();

        synchronized (lMapEvent) {
            // A name already present is rejected rather than replaced; getGate avoids this by
            // checking first under the same lock.
            if (lMapEvent.containsKey(nom)) {
                throw new IllegalArgumentException(
                        LocalizedMessages.getMessage(errorMessages[4], nom));
            } else {
                ThreadSignal lGate = new ThreadSignal(state, swap);

                lMapEvent.put(nom, lGate);

                return lGate;
            }
        }
    }

    public static synchronized WDThreadWL startThread(String name, WDCallback callback,
                                                      WDObjet[] args, int flags, int interval, long interval2) throws IllegalArgumentException {

        if (!isValidThreadName(name)) {
            throw new IllegalArgumentException(
                    LocalizedMessages.getMessage(errorMessages[2], name));
        }

        // The first start creates the map; a later start with a registered name is refused, so
        // names stay unique while threads are registered.
        if (threads == null) {
            threads = new WebEvent<WDThreadWL>(20);
        } else if (threads.containsKey(name)) {
            throw new IllegalArgumentException(
                    LocalizedMessages.getMessage(errorMessages[1], name));
        }

        AssertChecks.assertGreaterEqual(interval, 1L, errorMessages[3]);

        // The thread is registered before any start, so getThread finds it even when FLAG_NO_WAIT
        // leaves it unstarted.
        WDThreadWL lThread = new WDThreadWL(name, callback, args, interval, interval2);

        threads.put(name, lThread);

        // FLAG_ATTACH or FLAG_CONTEXT gives the thread an HF session context, and FLAG_CONTEXT
        // sets the boolean passed to duplicate and getContextOf. The callback's own procedure set
        // is tried first, then ContextRegistry.
        if ((flags & FLAG_ATTACH) > 0 || (flags & FLAG_CONTEXT) > 0) {

            HFSessionContext lHfSessionCtx = null;
            boolean lbMain = (flags & FLAG_CONTEXT) > 0;

            WDCollProc lColl = callback.getCollProc();
            if (lColl != null) {
                HFSessionContext lCtx = lColl.getEnsemble().getHFContext();

                if (lCtx != null) {
                    lHfSessionCtx = (HFSessionContext) lCtx.duplicate(lbMain);
                }
            }

            if (lHfSessionCtx == null) {
                lHfSessionCtx = (HFSessionContext) ContextRegistry.getContextOf(
                        HFSessionContext.class, lbMain);
            }

            if (lHfSessionCtx != null) {
                lThread.getContext().registerContext(lHfSessionCtx);
            }

        }

        Object lOwner = callback.getOwner();
        // The thread is started directly when FLAG_SYNC is set or the owner is not a
        // ThreadRegistry; a null owner also fails the instanceof test.
        if ((flags & FLAG_SYNC) > 0
                || lOwner == null
                || !(lOwner instanceof ThreadRegistry)) {

            // On Android the thread is started at once after getService(true) is called, and
            // FLAG_NO_WAIT is not consulted; on other platforms FLAG_NO_WAIT leaves it unstarted.
            if (DeviceUtils.getPlatform() == PlatformType.ANDROID) {
                ForegroundService lService = ApplicationRuntime.getInstance().getService(true);
                if (lService != null) {
                    lThread.startThread();
                } else {
                    lThread.startThread();
                }
            } else if ((flags & ThreadManager.FLAG_NO_WAIT) == 0) {
                lThread.startThread();
            }

        } else {

            ThreadRegistry lThreadOwner = (ThreadRegistry) lOwner;

            lThreadOwner.enregistrerThread(lThread);

            // Recording the registry lets unregisterThread remove the thread from it later.
            lThread.setRegistry(lThreadOwner);

            if ((flags & ThreadManager.FLAG_NO_WAIT) == 0) {
                lThread.startThread();
            }

        }

        return lThread;
    }

    public static boolean waitOnMonitor(final Object lMonitor, int timeout) throws InterruptedException {
        synchronized (lMonitor) {
            // A negative timeout waits with no limit and always reports true.
            if (timeout < 0) {
                lMonitor.wait();
                return true;
            }

            // Zero never blocks and reports false, which acquire treats as a timeout.
            if (timeout == 0) {
                return false;
            }

            long lStart = System.currentTimeMillis();

            lMonitor.wait(timeout);

            if (timeout > 0) {
                long lEnd = System.currentTimeMillis();

                // A wake that used the whole delay counts as a timeout. Example: with a timeout of
                // 100, a notify at 40 ms gives true, while a return at 100 ms gives false.
                if (lEnd - lStart >= timeout) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean waitCurrent(final int timeout) throws InterruptedException {
        final Thread lCurrent = Thread.currentThread();
        Object lMonitor = waitMonitor;
        // A WDThreadWL waits on its own lock; all other threads share waitMonitor.
        if (lCurrent instanceof WDThreadWL) {
            lMonitor = ((WDThreadWL) lCurrent).getLock();
        }

        return waitOnMonitor(lMonitor, timeout);
    }

    public static ThreadSignal getGate(String nom, boolean pbCreer, boolean pbLatched) {
        Map<String, ThreadSignal> lMapSignal = getGateMap();
        synchronized (lMapSignal) {
            ThreadSignal lSignal = lMapSignal.get(nom);

            if (lSignal == null && pbCreer) {
                // The gate is created with state true and pbLatched as its second flag;
                // createGate's duplicate check cannot fail here because the same lock has been
                // held since the get.
                lSignal = createGate(nom, true, pbLatched);
            }

            return lSignal;
        }
    }

    public static boolean joinThread(WDThreadWL pThread, int pnAttenteMax) throws InterruptedException {
        // Uses the same timeout rule as waitOnMonitor: negative joins without limit, and zero only
        // tests isAlive.
        if (pnAttenteMax < 0) {
            pThread.join();
        } else if (pnAttenteMax == 0) {
            return !pThread.isAlive();
        } else {

            long lStart = System.currentTimeMillis();

            pThread.join(pnAttenteMax);

            if (pnAttenteMax > 0) {
                long lEnd = System.currentTimeMillis();

                // Example: with 300 ms, a thread that ends after 120 ms gives true, while a join
                // lasting the full 300 ms gives false.
                if (lEnd - lStart >= pnAttenteMax) {
                    return false;
                }
            }
        }
        return true;
    }

    public static CountingSemaphore createSemaphore(String pNom, int pNbLicence, int pnNbMaxLicence)
            throws IllegalArgumentException {
        Map<String, CountingSemaphore> lMapSemaphore = getSemaphoreMap();
        synchronized (lMapSemaphore) {
            if (lMapSemaphore.containsKey(pNom)) {
                throw new IllegalArgumentException(
                        LocalizedMessages.getMessage(errorMessages[0], pNom));
            } else {
                // The first argument becomes the maximum and the second the number already taken,
                // so the constructor throws when the count falls outside 0..max.
                CountingSemaphore lSemaphore = new CountingSemaphore(pNbLicence, pnNbMaxLicence);

                lMapSemaphore.put(pNom, lSemaphore);

                return lSemaphore;
            }
        }
    }

    public static CountingSemaphore getSemaphore(String pNom, boolean pbCreer) {
        Map<String, CountingSemaphore> lMapSemaphore = getSemaphoreMap();
        synchronized (lMapSemaphore) {
            CountingSemaphore lSemaphore = lMapSemaphore.get(pNom);

            if (lSemaphore == null && pbCreer) {
                // The default semaphore allows at most one holder and starts with none taken.
                lSemaphore = createSemaphore(pNom, 1, 0);
            }

            return lSemaphore;
        }
    }

    public static WDThreadWL startThread(
            String pNom,
            CallbackSource pCallback,
            WDObjet[] pParams,
            int nFlag,
            int lnIntervalleExecution,
            long lnDelaiAvantExecution) throws IllegalArgumentException {

        // Parameter count handed to forceAsync; it is 0 when pParams is null.
        int lLength = 0;
        if (pParams != null) {
            lLength = pParams.length;
        }

        return startThread(pNom, WDCallback.forceAsync(pCallback, lLength, true), pParams, nFlag,
                lnIntervalleExecution, lnDelaiAvantExecution);
    }
}
