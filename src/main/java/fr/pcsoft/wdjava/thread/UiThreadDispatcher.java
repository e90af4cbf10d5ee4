/*
 * Routes work from any thread to the Android main thread through one lazily built
 * MainThreadHandler, and runs it inline when the caller is already on the main thread, except
 * through enqueue and post2. runAndWait and callSync block a worker thread until the posted task
 * has run, then return its result. queueUpdate posts UI refresh tasks for a field, or for the
 * field or window deduced from the current context, and skips a request already pending with equal
 * parameters. updateUINow performs the same refresh synchronously on the main thread.
 */
package fr.pcsoft.wdjava.thread;

import android.os.Looper;
import android.os.Message;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.CallbackTask;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDClasse;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;
import fr.pcsoft.wdjava.task.DbHandleProvider;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.WindowContainer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UiThreadDispatcher {

    /**
     * Tasks posted by queueUpdate, scanned there to drop duplicate requests; the list is created
     * on first use.
     */
    static LinkedList<UIUpdateTask> pendingTasks = null;
    private static MainThreadHandler uiHandler = null;
    private static DbHandleProvider taskHandler = null;

    private final static String NOT_MAIN_THREAD_MESSAGE = decrypt(toChars(""));

    public static final DbHandleProvider getTaskHandler() {
        return taskHandler;
    }

    /**
     * Returns at most one target: the presentation of the current WDClasse object, else the Champ
     * that owns the current WDThread, else the nearest enclosing window that is a namespace. The
     * list is empty when none of these applies.
     */
    private static List<Champ> getCurrentPresentations() {
        List<Champ> lListPresentationActive = new ArrayList<Champ>();
        WDContexte lContexte = WDAppelContexte.getContexte();
        WDObjet lObjet = lContexte.getCurrentObject();

        if (lObjet != null) {
            WDClasse lClasse = (WDClasse) lObjet.checkType(WDClasse.class);
            if (lClasse != null) {
                Champ lPresentation = lClasse.getPresentation();
                if (lPresentation != null) {
                    lListPresentationActive.add(lPresentation);
                }
            }
        } else {
            Object lAppelant = null;

            Thread lThreadCourant = Thread.currentThread();
            if (lThreadCourant instanceof WDThread) {
                lAppelant = ((WDThread) lThreadCourant).getOwner();
                if (lAppelant instanceof Champ) {
                    lListPresentationActive.add((Champ) lAppelant);
                }
            } else {
                // On cible la fenêtre (espace de noms) qui contient
                // l'élément d'interface courant.
                UIElement lUI = lContexte.getCurrentUI();
                if (lUI != null) {
                    WindowContainer lWin = lUI.getObjOrParentOfType(WindowContainer.class);
                    // Walks up from the current element, or its own window, to the first
                    // WindowContainer that is a namespace; if there is none, nothing is added.
                    while (lWin != null) {
                        if (lWin.isNamespace()) {
                            break;
                        }
                        lWin = ((UIElement) lWin).getParentOfType(WindowContainer.class);
                    }
                    if (lWin != null) {
                        lListPresentationActive.add(lWin);
                    }
                }

            }
        }

        return lListPresentationActive;
    }

    public static <T> T runAndWait(NotifyingTask<T> pTask) {
        if (isMainThread()) {
            pTask.run();
        } else {
            try {
                // Because the task's monitor is held while posting, wait() releases it only once
                // this thread is already waiting; the task runs after a 50 ms delay.
                synchronized (pTask) {
                    getUiHandler().postDelayed(pTask, 50);
                    pTask.wait();
                }
            } catch (InterruptedException e) {
                // An interrupted wait gives null, which callSync replaces.
                return null;
            }
        }
        try {
            return pTask.getResult();
        } catch (Exception e) {
            // An exception from the task result goes to WDErreurManager, and null is returned.
            WDErreurManager.handleException(e);
        }

        return null;
    }

    public static final boolean isMainThread() {
        // True only on the thread of the main Looper.
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread current = Thread.currentThread();
        return mainThread == current;
    }

    public static void postMessage(Runnable pRunnable, boolean pbPrioriteTraitement) {
        MainThreadHandler handler = getUiHandler();
        // The runnable becomes the message callback, so the handler runs it when the message is
        // dispatched.
        Message lMsg = Message.obtain(handler, pRunnable);
        lMsg.what = 1108;

        if (pbPrioriteTraitement) {
            // Priority messages jump ahead of anything already queued; the others go to the end
            // with no delay.
            handler.sendMessageAtFrontOfQueue(lMsg);
        } else {
            handler.sendMessageDelayed(lMsg, 0);
        }
    }

    public static final MainThreadHandler getUiHandler() {
        // Built on first use and reused afterwards.
        if (uiHandler == null) {
            uiHandler = new MainThreadHandler();
        }

        return uiHandler;
    }

    public static void queueUpdate(Champ pChamp,
                                   WDObjet... pParametres) {


        // A null field means the targets deduced from the current context, and each one is queued
        // through the same duplicate check.
        if (pChamp == null) {
            List<Champ> lListPresentations = getCurrentPresentations();
            for (Champ lP : lListPresentations) {
                if (lP != null) {
                    queueUpdate(lP, pParametres);
                }
            }
        } else {
            if (!pChamp.isReleased()) {
                // Pour éviter de faire plusieurs appels de même type pour la présentation
                // on mémorise l'action
                boolean lbAjouter = true;
                if (pendingTasks == null) {
                    pendingTasks = new LinkedList<UIUpdateTask>();
                } else if (!pendingTasks.isEmpty()) {
                    // A request is a duplicate when a pending task has the same field and the same
                    // number of parameters, and every pair is non-null, evaluable and equal by
                    // opEgal. Any failing pair breaks out and leaves i below the count. Example:
                    // two calls on the same field with no parameters end with i equal to 0, which
                    // is the count, so the second call is dropped.
                    for (UIUpdateTask lDeferredTask : pendingTasks) {
                        if (lDeferredTask.getChamp() == pChamp
                                && lDeferredTask.getParameters().length == pParametres.length) {
                            int i = 0;
                            int lNbObjet = pParametres.length;
                            for (; i < lNbObjet; i++) {
                                WDObjet lObjetEnAttente = pParametres[i];
                                WDObjet lObjetsMemorise = lDeferredTask.getParameters()[i];

                                if (lObjetEnAttente == null
                                        || lObjetsMemorise == null
                                        || !lObjetEnAttente.isEvaluable()
                                        || !lObjetsMemorise.isEvaluable()
                                        || !lObjetEnAttente.opEgal(lObjetsMemorise)) {
                                    break;
                                }
                            }

                            if (i >= lNbObjet) {
                                lbAjouter = false;
                                break;
                            }
                        }
                    }
                }
                // New tasks are recorded and posted at once, even from the main thread.
                if (lbAjouter) {
                    UIUpdateTask lTask = new UIUpdateTask(pChamp, pParametres);
                    pendingTasks.add(lTask);
                    getUiHandler().post(lTask);
                }
            }
        }
    }

    public static final void setTaskHandler(DbHandleProvider taskHandler) {
        UiThreadDispatcher.taskHandler = taskHandler;
    }

    public static void post(Runnable pRunnable) {
        if (isMainThread()) {
            pRunnable.run();
        } else {
            getUiHandler().post(pRunnable);
        }
    }

    public static final void updateUINow(Champ pChamp,
                                         WDObjet... pParametres) {

        // Must run on the main thread; otherwise an error is raised through WDErreurManager.
        if (!isMainThread()) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(NOT_MAIN_THREAD_MESSAGE));
        }

        if (pChamp == null) {
            List<Champ> lListPresentations = getCurrentPresentations();
            for (Champ lP : lListPresentations) {
                // Released fields are skipped on both paths.
                if (lP.isReleased()) {
                    continue;
                }
                lP.updateUI_WL(pParametres);
            }
        } else if (!pChamp.isReleased()) {
            pChamp.updateUI_WL(pParametres);
        }
    }

    public static WDObjet callSync(final CallbackSource pCallbackSource,
                                   final WDObjet... pParametres) {
        if (isMainThread()) {
            return WDCallback.call(pCallbackSource, pParametres);
        }

        // Off the main thread, forceAsync wraps the callback and runAndWait runs it, blocking
        // until the main thread has executed it.
        final WDCallback lCallback = WDCallback.forceAsync(pCallbackSource, pParametres.length,
                true);

        WDObjet lRetObjet = runAndWait(new CallbackTask(lCallback, pParametres));

        if (lRetObjet == null) {
            // A null result from an interrupt, a failure or the callback itself becomes a WDVoid,
            // so callers always get an object.
            lRetObjet = new WDVoid(pCallbackSource.toString());
        }

        return lRetObjet;
    }

    public static void postDelayed(Runnable pRunnable, long pnDelaiAvantExecution) {
        // A zero or negative delay goes through post, so it runs inline when called on the main
        // thread.
        if (pnDelaiAvantExecution <= 0) {
            post(pRunnable);
            return;
        }
        getUiHandler().postDelayed(pRunnable, pnDelaiAvantExecution);
    }

    public static void removeCallbacks(Runnable object) {
        // Drops pending posts of this runnable that have not run yet.
        getUiHandler().removeCallbacks(object);
    }

    /**
     * Same position-keyed XOR as the other classes here, with this class's keys; the input array
     * is overwritten.
     */
    private static String decrypt(char[] pChars) {
        int lnTaille = pChars.length;
        for (int n = 0; lnTaille > n; n++) {
            char c = pChars[n];
            switch (n % 5) {
                case 0:
                    c ^= 73;
                    break;
                case 1:
                    c ^= 71;
                    break;
                case 2:
                    c ^= 33;
                    break;
                case 3:
                    c ^= 98;
                    break;
                default:
                    c ^= 5;
            }
            pChars[n] = c;
        }
        return new String(pChars).intern();
    }

    private static char[] toChars(String pString) {
        char[] lcTampon = pString.toCharArray();

        if (lcTampon.length == 1) {
            // Single-character input gets an extra XOR before decrypt.
            lcTampon[0] = (char) (lcTampon[0] ^ 5);
        }

        return lcTampon;
    }

    /**
     * Met le traitement en file d'attente du thread UI, même depuis le thread UI : il s'exécute après le
     * traitement en cours (évènement clavier, tactile...).
     */
    public static void post2(Runnable runnable) {
        enqueue(runnable);
    }

    public static void enqueue(Runnable runnable) {
        // Unlike post, it never runs inline: the runnable is always appended to the handler queue.
        postMessage(runnable, false);
    }
}
