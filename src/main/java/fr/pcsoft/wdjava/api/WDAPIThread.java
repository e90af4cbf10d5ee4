/*
 * Exposes thread primitives as static calls: named semaphores, named signals (gates), critical
 * sections, and starting, waiting for, suspending, prioritising and stopping named threads, mostly
 * resolved through ThreadManager. Many entry points open a context with ContextManager.enter,
 * release it in finally, and turn library exceptions into WDErreurManager.raise calls; others,
 * such as semaphoreDebut, signalAttend and the priority getters, open no context. Durations given
 * by the caller are read in centiseconds and multiplied by ten into milliseconds before they reach
 * the thread layer. Function and message names come from the STRINGS table, built once when the
 * class loads.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.ThreadUtils;
import fr.pcsoft.wdjava.notification.NotificationObserver;
import fr.pcsoft.wdjava.thread.CriticalSection;
import fr.pcsoft.wdjava.thread.CountingSemaphore;
import fr.pcsoft.wdjava.thread.ThreadSignal;
import fr.pcsoft.wdjava.thread.ThreadManager;
import fr.pcsoft.wdjava.thread.WDThreadWL;

public class WDAPIThread {
   /**
    * Name table built once at class load, each entry passed through toCharArray then decodeName.
    * Callers use fixed indexes as function names for ContextManager.enter and as message keys for
    * LocalizedMessages, and index 0 is also the default critical-section name, so reordering
    * entries changes every caller.
    */
   private static final String[] STRINGS = {decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray("")), decodeName(toCharArray("")),
         decodeName(toCharArray("")), decodeName(toCharArray(""))};

   /**
    * Defaults to a maximum count of 1 and mode 0.
    */
   public static void semaphoreCree(String semaphoreName) {
      semaphoreCree(semaphoreName, 1, 0);
   }

   public static void semaphoreCree(String semaphoreName, int maxCount) {
      semaphoreCree(semaphoreName, maxCount, 0);
   }

   public static void semaphoreCree(String semaphoreName, int maxCount, int mode) {
      // The context is released in finally, so it is closed on every exit path, including the
      // error path of the catch.
      WDContexte context = ContextManager.enter(STRINGS[17], false, false);

      try {
         ThreadManager.createSemaphore(semaphoreName, maxCount, mode);
      } catch (IllegalArgumentException exception) {
         // An IllegalArgumentException from createSemaphore becomes a language error carrying its
         // message.
         WDErreurManager.raise(exception.getMessage());
      } finally {
         context.release();
      }

   }

   public static WDBooleen semaphoreDebut(String semaphoreName) {
      // With no timeout, -1 is passed; after the scaling below it reaches acquire as -10 ms.
      return semaphoreDebut(semaphoreName, new WDEntier4(-1));
   }

   public static WDBooleen semaphoreDebut(String semaphoreName, WDObjet timeout) {
      // Looked up with the same true flag that semaphoreFin uses.
      CountingSemaphore semaphore = ThreadManager.getSemaphore(semaphoreName, true);
      boolean acquired = false;

      // The timeout is scaled from centiseconds to ms, so 150 waits up to 1500 ms; an interruption
      // leaves acquired false, reported as not obtained.
      try {
         // centièmes de seconde -> millisecondes
         acquired = semaphore.acquire(ValueConverter.getIntFromObjet(timeout, TimeUnit2.CENTISECOND) * 10);
      } catch (InterruptedException exception) {
         // interrompu : le sémaphore n'est pas obtenu
      }

      return new WDBooleen(acquired);
   }

   public static WDEntier4 semaphoreFin(String semaphoreName) {
      // Releases one unit by default.
      return semaphoreFin(semaphoreName, 1);
   }

   public static WDEntier4 semaphoreFin(String semaphoreName, int count) {
      String functionName = STRINGS[21];
      WDContexte context = ContextManager.enter(functionName, false, false);

      int result;
      try {
         CountingSemaphore semaphore = ThreadManager.getSemaphore(semaphoreName, true);
         // Preset to 0 so result still has a value when release throws IllegalArgumentException
         // and the error is raised instead.
         result = 0;

         try {
            result = semaphore.release(count);
         } catch (IllegalArgumentException exception) {
            WDErreurManager.raise(exception.getMessage());
         }
      } finally {
         context.release();
      }

      return new WDEntier4(result);
   }

   public static void semaphoreDetruit(String semaphoreName) {
      ThreadManager.removeSemaphore(semaphoreName);
   }

   public static void signalCree(String signalName) {
      // Defaults to mode 0 and initial state 1.
      signalCree(signalName, 0, 1);
   }

   public static void signalCree(String signalName, int mode) {
      signalCree(signalName, mode, 1);
   }

   public static void signalCree(String signalName, int mode, int initialState) {
      WDContexte context = ContextManager.enter(STRINGS[3], false, false);
      // createGate gets true as its second argument only for mode 1, and true as its third only
      // for initialState 0; the defaults (mode 0, state 1) give createGate(name, false, false).
      boolean manual = mode != 1;
      boolean initial = initialState == 0;

      try {
         ThreadManager.createGate(signalName, !manual, initial);
      } catch (IllegalArgumentException exception) {
         WDErreurManager.raise(exception.getMessage());
      } finally {
         context.release();
      }

   }

   public static WDBooleen threadAttend(String threadName) {
      // -1 is the one negative value that passes the check below.
      return threadAttend(threadName, new WDEntier4(-1));
   }

   public static WDBooleen threadAttend(String threadName, WDObjet timeout) {
      WDContexte context = ContextManager.enter(STRINGS[11], false, false);

      WDBooleen result;
      try {
         int duration = ValueConverter.getIntFromObjet(timeout, TimeUnit2.CENTISECOND);
         // -1 is let through and reaches joinThread as -10 ms.
         if (duration < 0 && -1 != duration) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[6], new String[0]));
         }

         // Names accepted by isThreadNameMatch are refused, with the same message as threadReprend
         // and threadSuspend.
         if (ThreadManager.isThreadNameMatch(threadName)) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[2], new String[0]));
         }

         WDThreadWL thread = ThreadManager.getThread(threadName);
         // joinThread's result is returned as is, and an interruption reports false; returning
         // from inside the try still runs the finally that releases the context.
         if (thread != null) {
            try {
               boolean finished = ThreadManager.joinThread(thread, duration * 10);
               return new WDBooleen(finished);
            } catch (InterruptedException exception) {
               return new WDBooleen(false);
            }
         }

         // Reached only when no thread has this name, which counts as already finished.
         result = new WDBooleen(true);
      } finally {
         context.release();
      }

      return result;
   }

   public static WDEntier4 threadEtat(String threadName) {
      WDThreadWL thread = ThreadManager.getThread(threadName);
      int state = -1;
      // -1 means no thread has this name.
      if (thread != null) {
         state = thread.getSuspendState();
      }

      return new WDEntier4(state);
   }

   public static WDEntier4 threadPriorite(String threadName, int priority) {
      WDThreadWL thread = ThreadManager.getThread(threadName);
      int previousPriority = -1;
      if (thread != null) {
         // The level is read before it is changed, so the caller gets the previous one; an unknown
         // thread keeps -1 and nothing is changed.
         previousPriority = thread.getLevel();
         thread.setPriorityLevel(priority);
      }

      return new WDEntier4(previousPriority);
   }

   public static WDEntier4 threadPriorite(String threadName) {
      WDThreadWL thread = ThreadManager.getThread(threadName);
      int priority = -1;
      if (thread != null) {
         priority = thread.getLevel();
      }

      return new WDEntier4(priority);
   }

   public static WDBooleen threadPersistant(String threadName, WDObjet notification) {
      WDContexte context = ContextManager.enter(STRINGS[12]);

      try {
         NotificationObserver serviceNotification = null;
         // A failed checkType and a null argument both leave serviceNotification null and fall
         // into the error branch.
         if (notification != null) {
            serviceNotification = notification.checkType(NotificationObserver.class);
         }

         if (serviceNotification == null) {
            // Two messages are raised together: the first formatted with "2", the second with the
            // received type name (empty for null) and a localized text.
            String[] messages = new String[2];
            messages[0] = LocalizedMessages.getMessage(STRINGS[14], String.valueOf(2));
            String typeMessageKey = STRINGS[13];
            String typeName;
            if (notification != null) {
               typeName = notification.getNomType();
            } else {
               typeName = "";
            }

            String[] typeParameters = new String[]{typeName, LocalizedMessages.getText(STRINGS[15], new String[0])};
            messages[1] = LocalizedMessages.getMessage(typeMessageKey, typeParameters);
            WDErreurManager.raise(messages);
         }

         // A null or empty name targets the calling thread.
         WDThreadWL thread = ThreadManager.getThread(StringUtils.isNullOrEmpty(threadName) ? ThreadManager.currentThreadName() : threadName);
         if (thread != null) {
            thread.attachListener(serviceNotification);
         }

         return new WDBooleen(true);
      } catch (ErrorCodeException exception) {
         WDErreurManager.raiseError(context, exception.getMessage(), exception.getExtra());
         return new WDBooleen(false);
      } finally {
         context.release();
      }
   }

   public static void threadMode(int mode) {
   }

   public static void threadExecute(String threadName, int mode, CallbackSource procedure) {
      // Starts the procedure with no parameters.
      threadExecute(threadName, mode, procedure, new WDObjet[0]);
   }

   public static void threadExecute(String threadName, int mode, CallbackSource procedure, WDObjet[] parameters) {
      WDContexte context = ContextManager.enter(STRINGS[4], false, false);

      try {
         // startThread receives the fixed trailing arguments 1 and 0L; every exception type, not
         // only IllegalArgumentException, becomes a language error.
         ThreadManager.startThread(threadName, procedure, parameters, mode, 1, 0L);
      } catch (Exception exception) {
         WDErreurManager.raise(exception.getMessage());
      } finally {
         context.release();
      }

   }

   public static void threadPause(WDObjet duration) {
      WDContexte context = ContextManager.enter(STRINGS[9], false, false);

      try {
         int centiseconds = ValueConverter.getIntFromObjet(duration, TimeUnit2.CENTISECOND);
         // Zero is accepted and sleeps 0 ms; 25 sleeps 250 ms.
         if (centiseconds < 0) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[10], new String[0]));
         }

         try {
            // An interruption cuts the pause short without any error.
            Thread.sleep(centiseconds * 10);
         } catch (InterruptedException exception) {
            // pause interrompue
         }
      } finally {
         context.release();
      }

   }

   public static final void threadFin() {
      WDContexte context = ContextManager.enter(STRINGS[18], false, false);

      try {
         // The finally releases the context on whatever path terminateCurrentThread leaves by.
         ThreadUtils.terminateCurrentThread();
      } finally {
         context.release();
      }

   }

   public static void threadReprend(String threadName) {
      WDContexte context = ContextManager.enter(STRINGS[16], false, false);

      try {
         if (ThreadManager.isThreadNameMatch(threadName)) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[2], new String[0]));
         }

         WDThreadWL thread = ThreadManager.getThread(threadName);
         // An unknown name is ignored; resumeThread is the counterpart of suspendThread in
         // threadSuspend.
         if (thread != null) {
            thread.resumeThread();
         }
      } finally {
         context.release();
      }

   }

   public static void threadSuspend(String threadName) {
      WDContexte context = ContextManager.enter(STRINGS[1], false, false);

      try {
         if (ThreadManager.isThreadNameMatch(threadName)) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[2], new String[0]));
         }

         // An unknown name is ignored without error.
         WDThreadWL thread = ThreadManager.getThread(threadName);
         if (thread != null) {
            thread.suspendThread();
         }
      } finally {
         context.release();
      }

   }

   public static WDBooleen threadArrete(String threadName) {
      return threadArrete(threadName, new WDEntier4(-1));
   }

   public static WDBooleen threadArrete(String threadName, WDObjet timeout) {
      // An empty name also switches the runtime's thread support off; the lookup below then still
      // runs with that empty name.
      if (threadName.equals("")) {
         ApplicationRuntime.getInstance().setThreadsEnabled(false);
      }

      WDThreadWL thread = ThreadManager.getThread(threadName);
      if (thread != null) {
         // The timeout reaches stopThread in ms (default -1 becomes -10); the call returns true
         // whether or not a thread was found.
         thread.stopThread(ValueConverter.getIntFromObjet(timeout, TimeUnit2.CENTISECOND) * 10);
      }

      return new WDBooleen(true);
   }

   public static WDChaine threadCourant() {
      return new WDChaine(ThreadManager.currentThreadName());
   }

   public static void threadEnvoieSignal(String threadName) {
      WDContexte context = ContextManager.enter(STRINGS[19], false, false);

      try {
         if (ThreadManager.isThreadNameMatch(threadName)) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[20], new String[0]));
         }

         Object lock = null;
         // An empty name targets the shared ThreadManager.waitMonitor, otherwise the named
         // thread's own lock; an unknown name leaves lock null and nothing is notified.
         if (threadName.equals("")) {
            lock = ThreadManager.waitMonitor;
         } else {
            WDThreadWL thread = ThreadManager.getThread(threadName);
            if (thread != null) {
               lock = thread.getLock();
            }
         }

         if (lock != null) {
            // notifyAll must run while holding the monitor or Java throws
            // IllegalMonitorStateException; it wakes every thread waiting on that lock, not just
            // one.
            synchronized(lock) {
               lock.notifyAll();
            }
         }
      } finally {
         context.release();
      }

   }

   public static WDBooleen threadAttendSignal() {
      return threadAttendSignal(new WDEntier4(-1));
   }

   public static WDBooleen threadAttendSignal(WDObjet timeout) {
      String functionName = STRINGS[5];
      WDContexte context = ContextManager.enter(functionName, false, false);

      WDBooleen result;
      try {
         int duration = ValueConverter.getIntFromObjet(timeout, TimeUnit2.CENTISECOND);
         // Same duration rule as threadAttend: only -1 may be negative.
         if (duration < 0 && -1 != duration) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[6], new String[0]));
         }

         boolean signaled = false;

         try {
            // An interruption leaves signaled false, reported as no signal received.
            signaled = ThreadManager.waitCurrent(duration * 10);
         } catch (InterruptedException exception) {
            // attente interrompue : pas de signal
         }

         result = new WDBooleen(signaled);
      } finally {
         context.release();
      }

      return result;
   }

   public static WDEntier4 signalAttend(String signalName) {
      return signalAttend(signalName, new WDEntier4(-1));
   }

   public static WDEntier4 signalAttend(String signalName, WDObjet timeout) {
      boolean signaled = false;
      // No context is opened here; the gate is fetched with flags true and false.
      ThreadSignal signal = ThreadManager.getGate(signalName, true, false);

      try {
         int duration = ValueConverter.getIntFromObjet(timeout, TimeUnit2.CENTISECOND);
         // The centisecond timeout is scaled to ms, so 100 waits up to 1000 ms.
         signaled = signal.await(duration * 10);
      } catch (InterruptedException exception) {
         // attente interrompue : pas de signal
      }

      return new WDEntier4(signaled);
   }

   public static void signalModifie(String signalName) {
      // Defaults to state 0.
      signalModifie(signalName, 0);
   }

   public static void signalModifie(String signalName, int state) {
      // The third flag reduces to state == 0, so only state 0 fetches the gate with true;
      // signal(state) then applies the same state.
      ThreadManager.getGate(signalName, true, (state == 0 ? 1 : 0) != 0).signal(state);
   }

   public static void signalDetruit(String signalName) {
      ThreadManager.removeGate(signalName);
   }

   public static void sectionCritiqueDebut() {
      // Unnamed callers all share the section at index 0, and must end it with the unnamed
      // sectionCritiqueFin.
      sectionCritiqueDebut(STRINGS[0]);
   }

   public static void sectionCritiqueDebut(String sectionName) {
      // getEvent is called with true; enter(-1) waits for the section, and an interruption ends
      // the wait with a normal return.
      CriticalSection section = ThreadManager.getEvent(sectionName, true);

      try {
         section.enter(-1);
      } catch (InterruptedException exception) {
         // attente interrompue
      }

   }

   public static void sectionCritiqueFin() {
      sectionCritiqueFin(STRINGS[0]);
   }

   public static void sectionCritiqueFin(String sectionName) {
      WDContexte context = ContextManager.enter(STRINGS[7], false, false);

      try {
         // Only the default name is looked up with the flag true; for any other name a null result
         // means no such section and raises an error naming it.
         CriticalSection section = ThreadManager.getEvent(sectionName, sectionName.equals(STRINGS[0]));
         if (section == null) {
            WDErreurManager.raise(LocalizedMessages.getMessage(STRINGS[8], new String[]{sectionName}));
         }

         try {
            // exit(1) leaves one level; an IllegalStateException from exit becomes a language
            // error.
            section.exit(1);
         } catch (IllegalStateException exception) {
            WDErreurManager.raise(exception.getMessage());
         }
      } finally {
         context.release();
      }

   }

   /**
    * A one-character string has its char XORed with a fixed key here, before decodeName applies
    * its own cycle; longer strings are copied unchanged.
    */
   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 50);
      }

      return chars;
   }

   /**
    * XORs each char in place with a key chosen by its index modulo 5, so the pattern repeats every
    * five chars, and interns the result so equal names share one String instance.
    */
   private static String decodeName(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 25;
            break;
         case 1:
            key = 14;
            break;
         case 2:
            key = 103;
            break;
         case 3:
            key = 13;
            break;
         default:
            key = 50;
         }

         chars[index] = (char)(current ^ key);
      }

      String decoded = (new String(chars)).intern();
      return decoded;
   }
}
