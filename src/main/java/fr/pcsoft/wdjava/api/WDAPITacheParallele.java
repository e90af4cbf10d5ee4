/*
 * Exposes the parallel-task API: start, cancel or request cancellation, run a callback as a new
 * task, chain a callback after one task or a group of tasks, wait with a timeout, and read or set
 * the pool size. Every public method opens a context from ContextRegistry under a name taken from
 * stringTable, and releases it in a finally block so the release happens even when an error
 * propagates. Task arguments are checked with checkType: collections become WDTacheParallele
 * arrays, and anything else raises a localized error. The actual work is forwarded to the
 * TaskExecutor singleton.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.annotation.MultiParameter;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.ThreadStopper;
import fr.pcsoft.wdjava.task.TaskExecutor;
import fr.pcsoft.wdjava.task.WDDescriptionTacheParallele;
import fr.pcsoft.wdjava.task.WDTacheParallele;

/**
 * <p>
 * Classe portant l'API liée aux tâches parallèles.
 */
public class WDAPITacheParallele {

	/** Clé XOR appliquée au premier caractère d'une chaîne de moins de 2 caractères */
	private static final char shortStringKey = 97;

	/** Clés XOR appliquées selon la position du caractère modulo 5 */
	private static final char xorKeys[] = {8, 12, 124, 100, 97};

	/**
	 * Each entry is built once at class initialization by passing the literal through toXorChars
	 * and then decodeString. Indices 0, 1, 5 to 11 serve as context names and indices 2 to 4 as
	 * message keys. xorKeys must stay declared above this field, because static initializers run
	 * in textual order; if it were moved below, decodeString would read a null array.
	 */
	private static final String[] stringTable = {decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars("")), //$NON-NLS-1$
			decodeString(toXorChars(""))}; //$NON-NLS-1$

	/**
	 * 
	 * @param pTaches WDObjet
	 * @return WDTacheParallele[]
	 */
	private final static WDTacheParallele[] getTachesParalleles(final WDObjet pTaches) {
		// Converts a collection argument into an array that keeps the collection's index order, so
		// element i of the collection lands in slot i.
		final IWDCollection lCollection = pTaches.checkType(IWDCollection.class);
		if(lCollection != null) {
			// The total element count is narrowed to int, which is also the array length.
			final int lNbTaches = (int) lCollection.getNbElementTotal();
			final WDTacheParallele[] lTaches = new WDTacheParallele[lNbTaches];
			WDTacheParallele lTache;
			WDObjet lObjetTache;
			for(int i = 0; i < lNbTaches; i++) {
				lObjetTache = lCollection.getElementByIndice(i);
				lTache = lObjetTache.checkType(WDTacheParallele.class);
				if(lTache != null) {
					lTaches[i] = lTache;
				} else {
					// An element that is not a parallel task raises an error built from the
					// element's type name with detail message stringTable[4].
					WDErreurManager.raiseError(LocalizedMessages.getMessage(stringTable[3], lObjetTache.getNomType(), LocalizedMessages.formatMessage(stringTable[4], new String[0])));
				}
			}
			return lTaches;
		} else {
			// A non-collection argument raises the same kind of error, but with detail message
			// stringTable[2].
			WDErreurManager.raiseError(LocalizedMessages.getMessage(stringTable[3], pTaches.getNomType(), LocalizedMessages.formatMessage(stringTable[2], new String[0])));
		}
		// Reached only through the non-collection branch above.
		return null;
	}

	/**
	 * 
	 * @param pCollectionTache WDObjet
	 */
	public final static void tacheParalleleDemandeAnnulation(final WDObjet pCollectionTache) {
		// Accepts either a single task or a collection of tasks and calls start on each one found.
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[7], true, false);
		try {
			// Est-ce une tâche parallèle ou une collection de tâches parallèles
			final IWDCollection lCollection = pCollectionTache.checkType(IWDCollection.class);
			WDTacheParallele lTache;
			if(lCollection != null) {
				final int lNbTaches = (int) lCollection.getNbElementTotal();
				WDObjet lObjetTache;
				for(int i = 0; i < lNbTaches; i++) {
					lObjetTache = lCollection.getElementByIndice(i);
					lTache = lObjetTache.checkType(WDTacheParallele.class);
					if(lTache != null) {
						lTache.start();
					} else {
						// A collection element that is not a task raises the same error that
						// getTachesParalleles uses for such elements.
						WDErreurManager.raiseError(LocalizedMessages.getMessage(stringTable[3], lObjetTache.getNomType(), LocalizedMessages.formatMessage(stringTable[4], new String[0])));
					}
				}
			} else {
				// A non-collection argument goes through getTacheParallele, which raises an error
				// when the argument is not a task.
				getTacheParallele(pCollectionTache).start();
			}
			
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pCollectionTaches WDObjet
	 * @param pCallbackTache CallbackSource
	 * @return WDObjet
	 */
	public final static WDObjet tacheParalleleExecuteApresToutes(final WDObjet pCollectionTaches, final CallbackSource pCallbackTache) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[1], true, false);
		try {
			final WDDescriptionTacheParallele lDescriptionCallback;
			final WDTacheParallele lTacheCallback;
			// The callback is classified in a fixed order: first a task object, then a task
			// description, and otherwise a plain callback. Only WDObjet callbacks can match the
			// first two cases.
			lTacheCallback = pCallbackTache instanceof WDObjet ? ((WDObjet) pCallbackTache).checkType(WDTacheParallele.class) : null;
			if(lTacheCallback != null) {
				// For the Toutes variants the last argument to submitGroup and submitGroupOf is
				// false; the Une and single-task variants pass true.
				return TaskExecutor.getInstance().submitGroup(getTachesParalleles(pCollectionTaches), lTacheCallback, false);
			} else if(((pCallbackTache instanceof WDObjet) && (lDescriptionCallback = ((WDObjet) pCallbackTache).checkType(WDDescriptionTacheParallele.class)) != null)) {
				return TaskExecutor.getInstance().submitGroup(getTachesParalleles(pCollectionTaches), lDescriptionCallback, false);
			} else {
				// A plain callback is submitted with no parameters and a reference count of 0.
				return TaskExecutor.getInstance().submitGroupOf(getTachesParalleles(pCollectionTaches), pCallbackTache, new WDObjet[0], 0, false);
			}
			
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pCollectionTaches WDObjet
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @return WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecuteApresToutes(final WDObjet pCollectionTaches, final CallbackSource pCallbackTache, final WDObjet[] pParametres) {
		// Delegates with a reference count of 0.
		return tacheParalleleExecuteApresToutes(pCollectionTaches, pCallbackTache, pParametres, 0);
	}

	/**
	 * 
	 * @param pCollectionTaches WDObjet
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @param pNbReference int
	 * @return WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecuteApresToutes(final WDObjet pCollectionTaches, final CallbackSource pCallbackTache, final WDObjet[] pParametres, final int pNbReference) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[1], true, false);
		try {
			// Unlike the two-argument overload, this one does not test for a task or a
			// description; the callback goes straight to submitGroupOf together with its
			// parameters.
			return TaskExecutor.getInstance().submitGroupOf(getTachesParalleles(pCollectionTaches), pCallbackTache, pParametres, pNbReference, false);
		} finally {
			lContexte.release();
		}
	}
	
	/**
	 * 
	 * @param pCollectionTache WDObjet
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @return WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecuteApresUne(final WDObjet pCollectionTache, final CallbackSource pCallbackTache, final WDObjet[] pParametres) {
		return tacheParalleleExecuteApresUne(pCollectionTache, pCallbackTache, pParametres, 0);
	}

	/**
	 * 
	 * @param pCollectionTache WDObjet
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @param pNbReference int
	 * @return WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecuteApresUne(final WDObjet pCollectionTache, final CallbackSource pCallbackTache, final WDObjet[] pParametres, final int pNbReference) {
		// Uses context name stringTable[11], whereas the two-argument
		// tacheParalleleExecuteApresUne uses stringTable[1].
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[11], true, false);
		try {
			// The final true selects the same mode as the other Une and single-task calls.
			return TaskExecutor.getInstance().submitGroupOf(getTachesParalleles(pCollectionTache), pCallbackTache, pParametres, pNbReference, true);
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pCallbackTache CallbackSource
	 * @return @see WDObjet
	 */
	public final static WDObjet tacheParalleleExecute(final CallbackSource pCallbackTache) {
		// An existing task is submitted with submitTask, a description is turned into a task with
		// createTask, and any other callback is wrapped by createTask with no parameters and 0
		// references.
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[0], true, false);
		try {
			final WDDescriptionTacheParallele lDescriptionCallback;
			final WDTacheParallele lTacheCallback;
			lTacheCallback = pCallbackTache instanceof WDObjet ? ((WDObjet) pCallbackTache).checkType(WDTacheParallele.class) : null;
			if(lTacheCallback != null) {	
				return TaskExecutor.getInstance().submitTask(lTacheCallback);
			} else if(((pCallbackTache instanceof WDObjet) && (lDescriptionCallback = ((WDObjet) pCallbackTache).checkType(WDDescriptionTacheParallele.class)) != null)) {
				return TaskExecutor.getInstance().createTask(lDescriptionCallback);
			} else {
				return TaskExecutor.getInstance().createTask(pCallbackTache, new WDObjet[0], 0);
			}
			
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @return @see WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecute(final CallbackSource pCallbackTache, final WDObjet[] pParametres) {
		// Delegates with a reference count of 0.
		return tacheParalleleExecute(pCallbackTache, pParametres, 0);
	}

	/**
	 * 
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @param pNbReference int
	 * @return @see WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecute(final CallbackSource pCallbackTache, final WDObjet[] pParametres, final int pNbReference) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[0], true, false);
		try {
			return TaskExecutor.getInstance().createTask(pCallbackTache, pParametres, pNbReference);
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pCollectionTaches WDObjet
	 */
	public final static WDObjet tacheParalleleAttendToutes(final WDObjet pCollectionTaches) {
		// Passes a null timeout, which is left to ValueConverter.getIntFromObjet to interpret.
		return tacheParalleleAttendToutes(pCollectionTaches, null);
	}

	/**
	 * 
	 * @param pCollectionTaches WDObjet
	 * @param pTimeout WDObjet
	 */
	public final static WDObjet tacheParalleleAttendToutes(final WDObjet pCollectionTaches, final WDObjet pTimeout) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[8], true, false);
		try {
			// Builds the task array the same way getTachesParalleles does, but inside this try, so
			// any WDBaseException thrown while converting is handled by the catch below.
			final IWDCollection lCollection = pCollectionTaches.checkType(IWDCollection.class);
			if(lCollection != null) {
				final int lNbTaches = (int) lCollection.getNbElementTotal();
				final WDTacheParallele[] lTaches = new WDTacheParallele[lNbTaches];
				WDTacheParallele lTache;
				WDObjet lObjetTache;
				for(int i = 0; i < lNbTaches; i++) {
					lObjetTache = lCollection.getElementByIndice(i);
					lTache = lObjetTache.checkType(WDTacheParallele.class);
					if(lTache != null) {
						lTaches[i] = lTache;
					} else {
						WDErreurManager.raiseError(LocalizedMessages.getMessage(stringTable[3], lObjetTache.getNomType(), LocalizedMessages.formatMessage(stringTable[4], new String[0])));
					}
				}
				// The timeout is read in centiseconds and multiplied by 10 to get milliseconds.
				// For example, 150 becomes 1500. The result of waitForAll is returned as a
				// WDBooleen.
				return new WDBooleen(TaskExecutor.getInstance().waitForAll(lTaches, ValueConverter.getIntFromObjet(pTimeout, TimeUnit2.CENTISECOND) * 10));
			} else {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(stringTable[3], pCollectionTaches.getNomType(), LocalizedMessages.formatMessage(stringTable[2], new String[0])));
			}
		} catch(final WDBaseException e) {
			WDErreurManager.handleException(e);
			// After the exception is passed to the error manager, the caller receives the
			// exception's flagged state as the boolean result.
			return new WDBooleen(e.isFlagged());
		} finally {
			lContexte.release();
		}
		// Reached only when the argument was not a collection and the error was raised above.
		return null;
	}

	/**
	 * 
	 * @param pTacheAAttendre WDObjet
	 */
	public final static WDObjet tacheParalleleAttend(final WDObjet pTacheAAttendre) {
		// Passes a null timeout, exactly as the single-argument tacheParalleleAttendToutes does.
		return tacheParalleleAttend(pTacheAAttendre, null);
	}

	/**
	 * 
	 * @param pTacheAAttendre WDObjet
	 * @param pTimeout WDObjet
	 */
	public final static WDObjet tacheParalleleAttend(final WDObjet pTacheAAttendre, final WDObjet pTimeout) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[5], true, false);
		try {
			// The single task is wrapped as a one-element array so that it shares the group wait
			// path in TaskExecutor.
			final WDTacheParallele lTache = getTacheParallele(pTacheAAttendre);
			// Le timeout est exprimé en centièmes de seconde, converti en millisecondes
			return new WDBooleen(TaskExecutor.getInstance().waitForAll(new WDTacheParallele[]{lTache}, ValueConverter.getIntFromObjet(pTimeout, TimeUnit2.CENTISECOND) * 10));
		} catch(final WDBaseException e) {
			// The same exception handling as tacheParalleleAttendToutes: the error is handled,
			// then the flagged state is returned.
			WDErreurManager.handleException(e);
			return new WDBooleen(e.isFlagged());
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pNumeroParametre int
	 * @param pValeur WDObjet
	 * @return WDObjet
	 */
	public final static WDObjet tacheParalleleParametre(final int pNumeroParametre, final WDObjet pValeur) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[9], true, false);
		try {
			// Only parameter number 1 is recognized. It sets the pool size and returns whatever
			// setPoolSize reports, as a 4-byte integer.
			if(pNumeroParametre == 1) {
				return new WDEntier4(TaskExecutor.getInstance().setPoolSize(pValeur.getInt()));
			}
			// Any other parameter number yields a new WDChaine instead of an error.
			return new WDChaine();
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pNumeroParametre int
	 * @return WDObjet
	 */
	public final static WDObjet tacheParalleleParametre(final int pNumeroParametre) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[9], true, false);
		try {
			if(pNumeroParametre == 1) {
				// Parameter 1 reads the executor's maximum pool size.
				return new WDEntier4(TaskExecutor.getInstance().getMaximumPoolSize());
			}
			return new WDChaine();
		} finally {
			lContexte.release();
		}
	}
	
	public final static void tacheParalleleAnnule() {
		// The second context flag is false here, while every other method in this class passes
		// true.
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[10], false, false);
		try {
			// Stops the thread that calls this method, which is expected to be the running task's
			// own thread.
			ThreadStopper.stopCurrentThread();
		} finally {
			lContexte.release();
		}
	}
	
	/**
	 * 
	 * @param pTacheAAttendre WDObjet
	 * @param pCallbackTache CallbackSource
	 * @return WDObjet
	 */
	public final static WDObjet tacheParalleleExecuteApres(final WDObjet pTacheAAttendre, final CallbackSource pCallbackTache) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[6], true, false);
		try {
			// The awaited task is checked first, so a non-task argument raises its error before
			// the callback is examined.
			final WDTacheParallele lTache = getTacheParallele(pTacheAAttendre);
			final WDDescriptionTacheParallele lDescriptionCallback;
			final WDTacheParallele lTacheCallback = pCallbackTache instanceof WDObjet ? ((WDObjet) pCallbackTache).checkType(WDTacheParallele.class) : null;
			if(lTacheCallback != null) {
				// Chaining after one task reuses the group API with a one-element array and the
				// true mode flag.
				return TaskExecutor.getInstance().submitGroup(new WDTacheParallele[]{lTache}, lTacheCallback, true);
			} else if(((pCallbackTache instanceof WDObjet) && (lDescriptionCallback = ((WDObjet) pCallbackTache).checkType(WDDescriptionTacheParallele.class)) != null)) {
				return TaskExecutor.getInstance().submitGroup(new WDTacheParallele[]{lTache}, lDescriptionCallback, true);
			} else {
				// A plain callback is submitted with no parameters and a reference count of 0.
				return TaskExecutor.getInstance().submitGroupOf(new WDTacheParallele[]{lTache}, pCallbackTache, new WDObjet[0], 0, true);
			}
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pTacheAAttendre WDObjet
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @return WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecuteApres(final WDObjet pTacheAAttendre, final CallbackSource pCallbackTache, final WDObjet[] pParametres) {
		// Delegates with a reference count of 0.
		return tacheParalleleExecuteApres(pTacheAAttendre, pCallbackTache, pParametres, 0);
	}

	/**
	 * 
	 * @param pTacheAAttendre WDObjet
	 * @param pCallbackTache CallbackSource
	 * @param pParametres WDObjet[]
	 * @param pNbReference int
	 * @return WDObjet
	 */
	@MultiParameter
	public final static WDObjet tacheParalleleExecuteApres(final WDObjet pTacheAAttendre, final CallbackSource pCallbackTache, final WDObjet[] pParametres, final int pNbReference) {
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[6], true, false);
		try {
			final WDTacheParallele lTache = getTacheParallele(pTacheAAttendre);
			// As in the four-argument tacheParalleleExecuteApresToutes, the callback is not tested
			// for a task or a description.
			return TaskExecutor.getInstance().submitGroupOf(new WDTacheParallele[]{lTache}, pCallbackTache, pParametres, pNbReference, true);
		} finally {
			lContexte.release();
		}
	}
	
	/**
	 * 
	 * @param pCollectionTache WDObjet
	 * @param pCallbackTache CallbackSource
	 * @return WDObjet
	 */
	public final static WDObjet tacheParalleleExecuteApresUne(final WDObjet pCollectionTache, final CallbackSource pCallbackTache) {
		// Uses stringTable[1], the same context name as tacheParalleleExecuteApresToutes.
		final WDContexte lContexte = ContextRegistry.openContextRaw(stringTable[1], true, false);
		try {
			final WDDescriptionTacheParallele lDescriptionCallback;
			final WDTacheParallele lTacheCallback;
			lTacheCallback = pCallbackTache instanceof WDObjet ? ((WDObjet) pCallbackTache).checkType(WDTacheParallele.class) : null;
			if(lTacheCallback != null) {
				return TaskExecutor.getInstance().submitGroup(getTachesParalleles(pCollectionTache), lTacheCallback, true);
			} else if(((pCallbackTache instanceof WDObjet) && (lDescriptionCallback = ((WDObjet) pCallbackTache).checkType(WDDescriptionTacheParallele.class)) != null)) {
				return TaskExecutor.getInstance().submitGroup(getTachesParalleles(pCollectionTache), lDescriptionCallback, true);
			} else {
				// A plain callback is submitted with no parameters and a reference count of 0, in
				// true mode.
				return TaskExecutor.getInstance().submitGroupOf(getTachesParalleles(pCollectionTache), pCallbackTache, new WDObjet[0], 0, true);
			}
			
		} finally {
			lContexte.release();
		}
	}

	/**
	 * 
	 * @param pCollectionTache WDObjet
	 * @return WDTacheParallele
	 */
	private final static WDTacheParallele getTacheParallele(final WDObjet pCollectionTache) {
		final WDTacheParallele lTache;
		// A null argument is treated the same as a non-task argument, so both reach the error
		// below.
		if(pCollectionTache != null) {
			lTache = pCollectionTache.checkType(WDTacheParallele.class);
		} else {
			lTache = null;
		}
		if(lTache == null) {
			// The error uses the argument's type name with detail message stringTable[4], matching
			// the per-element errors.
			WDErreurManager.raiseError(LocalizedMessages.getMessage(stringTable[3], pCollectionTache.getNomType(), LocalizedMessages.formatMessage(stringTable[4], new String[0])));
		}
		return lTache;
	}
	
	/**
	 * XORs each char in place with xorKeys[i % 5], so the key sequence repeats every five
	 * positions. For a six-char array, indices 0 to 5 use 8, 12, 124, 100, 97 and then 8 again.
	 * The array passed in is modified directly.
	 */
	private static String decodeString(char pChars[]) {
		char lChars[] = pChars;
		int lLength = pChars.length;
		int i = 0;
		while (lLength > i) {
			char c = lChars[i];
			char lDecoded = (char) (c ^ (xorKeys[i % 5]));
			lChars[i] = lDecoded;
			++i;
		}
		// Interning makes equal results share one String instance.
		return new String(lChars).intern();
	}
	
	/**
	 * Only a one-char input is XORed here, with shortStringKey; longer inputs are returned
	 * unchanged. decodeString then XORs that single char again with xorKeys[0], so it receives two
	 * keys in total.
	 */
	private static char[] toXorChars(String pText) {
		char lChars[] = pText.toCharArray();
		if(lChars.length == 1) {
			lChars[0] = (char) (lChars[0] ^ shortStringKey);
		}
		return lChars;
	}
}
