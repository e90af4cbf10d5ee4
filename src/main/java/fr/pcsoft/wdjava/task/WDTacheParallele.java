/*
 * Wraps a callback and its arguments as a parallel task that a FutureTask runs through call(), and
 * derives its state from a shared TaskRunState object holding the future, the bound thread, a
 * readiness flag, a cancel flag, a database session and the predecessor tasks. Executor code binds
 * a thread with setThread and unbinds it with detach, and callers block in waitResult for the
 * value. The task-related methods that change the shared state lock on that object. Copies made
 * through setValeur share the same TaskRunState, so state, equality and hashing follow that object
 * rather than the wrapper.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.api.WDAPITacheParallele;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;
import fr.pcsoft.wdjava.thread.WDThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@DependsOn(types = WDAPITacheParallele.class)
@ClassAlias(name = "TâcheParallèle")
public class WDTacheParallele
    extends WDObjectBase
    implements Callable<WDObjet>, DbHandleProvider
{
  /**
   * Several constants share values: STATE_WAITING and STATE_READY are 1, STATE_PENDING and
   * STATE_SCHEDULED are 2, and STATE_TERMINATED and STATE_DONE are 4, so computeState cannot tell
   * members of a pair apart.
   */
  public static final int STATE_NONE = 0;
  public static final int STATE_WAITING = 1;
  public static final int STATE_TERMINATED = 4;
  public static final int STATE_RUNNING = 3;
  public static final int STATE_DONE = 4;
  public static final int STATE_PENDING = 2;
  public static final int STATE_READY = 1;
  public static final int STATE_FINISHED = 5;
  public static final int STATE_CANCELLED = 6;
  public static final int STATE_SCHEDULED = 2;
	private static final String[] messages = {
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")),
    decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
    decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
    decrypt(toXorChars(""))};
	
	public static final EWDPropriete[]	proprietes							= {EWDPropriete.PROP_ANNULEE,EWDPropriete.PROP_ETAT,EWDPropriete.PROP_IDENTIFIANT,EWDPropriete.PROP_TERMINEE,EWDPropriete.PROP_VALEURRENVOYEE};
	
	public static final ObjetFactory<WDTacheParallele> CREATOR = new TaskAllocator();

  TaskRunState execution;

  /**
   * Runs under the state lock. A ParallelTaskThread gets the task handed back and the session
   * reference is dropped without release; for any other thread, a session still held here is
   * released before being cleared.
   */
  final void detach()
  {
    TaskRunState e = execution;
    // Tout le code de terminaison de tâche parallèle est synchronisé.
    if (e != null)
    {
      synchronized (e)
      {
        Thread thread = e.thread;
        if (thread instanceof ParallelTaskThread)
        {
          ((ParallelTaskThread) thread).releaseTask(this);
          e.dbHandle = null;
        }
        // Le thread et la session HyperFile ne sont plus accessibles.
        e.thread = null;

        if (e.dbHandle != null)
        {
          e.dbHandle.release();
          e.dbHandle = null;
        }
      }
    }
  }


	/**
	 * When the task is already past STATE_RUNNING this does nothing. From STATE_NONE or
	 * STATE_READY it first notifies the executor, and in every remaining case it sets the cancel
	 * flag, which computeState then maps to STATE_CANCELLED (from 0 or 1) or STATE_FINISHED (from
	 * 3).
	 */
	public final void start()
	{
    TaskRunState e = execution;
    if (e != null)
    {
      synchronized (e)
      {
        if (execution.callback == null)
          WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[7],
              new String[] {}));

        int state = getState();
        if (state > STATE_RUNNING)
          return;
        if (state < STATE_PENDING)
        {
          TaskExecutor.getInstance().onTaskDone(this);
        }
        execution.cancelled = true;
      }
    }
	}

	/**
	 * The session is fetched from the context registry on first use and cached in the shared
	 * state; setThread later moves it into a WDThread context and clears the cache.
	 */
	@Override
  public HFSessionContext getDbHandle()
	{
    TaskRunState e = execution;
    if (e != null)
    {
      if (execution.dbHandle == null)
        execution.dbHandle = ContextRegistry.getContextOf(HFSessionContext.class,
            true);
      return execution.dbHandle;
    }
    return null;
	}

  /**
   * A WDObjet of description type is only unpacked when params is null and priority is 0;
   * callback, arguments and priority then come from the description. Any other source is forced
   * asynchronous with its argument count, 0 when params is null.
   */
  public WDTacheParallele(CallbackSource callback, WDObjet[] params, int priority)
	{
    WDDescriptionTacheParallele descriptionTacheParallele = callback instanceof WDObjet
        && params == null && priority == 0 ? ((WDObjet) callback)
        .checkType(WDDescriptionTacheParallele.class)
        : null;

    WDCallback cb;

    if (descriptionTacheParallele != null)
    {
      cb = descriptionTacheParallele.getCallback();

      int nbParam = descriptionTacheParallele.getParameterCount();
      if (nbParam > 0)
      {
        params = new WDObjet[nbParam];
        WDTableau tab = descriptionTacheParallele.getParameters();
        // Values are copied by index, so a description with 3 parameters yields params[0..2] from
        // elements 0, 1 and 2 of its array.
        for (int i = 0; i < nbParam; i++)
        {
          params[i] = tab.getElementByIndice(i).getValeur();
        }
      }

      priority = descriptionTacheParallele.getPriority();
    }
    else
    {
      // Il s'agit toujours d'un traitement parallèle non bloquant.
      cb = WDCallback.forceAsync(callback, params != null ? params.length : 0);
      if (params != null)
        WDParametre.traiterParametreTraitementNonBloquant(params);
    }

    execution = new TaskRunState(cb, priority, params);
	}

	/**
	 * Example: no future and running set gives STATE_READY (1); a live future with a thread gives
	 * 3, which becomes 5 if the cancel flag is set; a live future with neither thread nor running
	 * gives 2, which the cancel flag leaves at 2.
	 */
	private final int computeState()
	{
    if (execution == null)
      return STATE_NONE;
    synchronized (execution)
    {
      int state = STATE_NONE;
      if (execution.future != null)
      {
        if (execution.future.isCancelled())
        {
          state = STATE_CANCELLED;
        }
        else if (execution.future.isDone())
        {
          state = STATE_TERMINATED;
        }
        else
        {
          if (execution.thread != null)
            state = STATE_RUNNING;
          else if (execution.running)
            state = STATE_READY;
          else
            state = STATE_PENDING;
        }
      }

      if (execution.cancelled)
      {
        if (state <= STATE_READY)
          state = STATE_CANCELLED;
        else if (state == STATE_RUNNING)
          state = STATE_FINISHED;
      }
      else if (state == STATE_NONE)
      {
        if (execution.running)
          state = STATE_READY;
      }
      return state;
    }
	}
	
	@Override
  public WDObjet getProp(EWDPropriete propriete)
	{
    switch (propriete)
    {
      case PROP_TERMINEE:
        return new WDBooleen(getState() == STATE_TERMINATED);
      case PROP_ANNULEE:
        return new WDBooleen(isFinished());
      case PROP_IDENTIFIANT:
        return new WDEntier4(getCount());
      case PROP_VALEURRENVOYEE:
        return waitResult();
      case PROP_ETAT:
        return new WDEntier4(getState());
      // Both predecessor properties need a result stored by setPrecedente or setPrecedentes. A
      // stored collection answers the single request with element 0, raising an error if it holds
      // more than one; a lone stored task asked for as a list is wrapped in a one-element array
      // that replaces the stored value, so later requests see the array.
      case __PROP_MA_TACHE_PARALLELE_PRECEDENTE:
      case __PROP_MES_TACHES_PARALLELES_PRECEDENTES:
        if (execution == null || execution.result == null)
          WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],
              new String[] {}));
        if (execution.result instanceof IWDCollection)
        {
          if (propriete == EWDPropriete.__PROP_MA_TACHE_PARALLELE_PRECEDENTE)
          {
            if (((IWDCollection)execution.result).getNbElementTotal() > 1)
            {
              WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1],
                  new String[] {}));
              return null;
            }
            return ((IWDCollection)execution.result).getElementByIndice(0);
          }
          return execution.result;
        }
      else if (propriete == EWDPropriete.__PROP_MES_TACHES_PARALLELES_PRECEDENTES)
        {
          List tacheparallelles = new ArrayList(1);
          tacheparallelles.add(execution.result);

          execution.result = new WDTableauSimple(tacheparallelles, new TaskInstanceAllocator());
        }
        return execution.result;
    }

    return super.getProp(propriete);
	}

	/**
	 * Runs inside the FutureTask. If the thread is killed, the future is cancelled with
	 * interruption so waiters get a CancellationException, and a WDVoid is returned instead of the
	 * callback value.
	 */
	@Override
  public WDObjet call() throws Exception
	{
    try
    {
      if (execution != null)
      {
        try
        {
          return execution.callback.execute(4,
              execution.arguments);
        }
        catch (ThreadDeath e)
        {
          // Le thread a été tué : on annule la tâche par son future.
          synchronized (execution)
          {
            if (execution.future != null)
              execution.future.cancel(true);
          }
        }
      }
    }
    catch (Exception err)
    {
      throw err;
    }

    return new WDVoid();
	}

	/**
	 * State and future are read together under the lock, but get() blocks outside it, so other
	 * threads can still bind or unbind the thread while this caller waits. Finished and cancelled
	 * tasks both raise error 2939, as does a cancellation seen during get(); a task with no state
	 * raises a different error. Null is returned whenever a raise returns normally.
	 */
	public final WDObjet waitResult()
	{
    WDCallback cb = execution != null ? execution.callback : null;
    if (cb == null)
    {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[7],
        new String[] {}));
      return null;
    }

	  int state;
	  FutureTask<WDObjet> f;
    synchronized (execution)
    {
      state = computeState();
      f = execution.future;
    }

		if (state != STATE_NONE)
		{
			if (state != STATE_FINISHED && state != STATE_CANCELLED)
			{
        AssertChecks.assertNotNull(f, messages[9]);

        try
        {
          return f.get();
        }
        catch (java.util.concurrent.CancellationException e)
        {
          WDErreurManager.raiseErrorCode(2939,
              new String[] {LocalizedMessages.getMessage(messages[8],
                  new String[] {})});
        }
        catch (Exception e)
        {
          WDErreurManager.raiseException(e);
        }
			}
			else
			{
				// Annulée
        WDErreurManager.raiseErrorCode(2939,
            new String[] {LocalizedMessages.getMessage(messages[8],
                new String[] {})});
			}
		}
		else
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[6],
          new String[] {}));
		
		return null;
	}

	/**
	 * Stores a single predecessor; the assertion requires that no predecessor was stored before.
	 */
	void setPrecedente(WDTacheParallele precedente)
	{
    if (execution != null)
    {
      AssertChecks.assertNull(execution.result, messages[5]);
      execution.result = precedente;
    }
	}

	@Override
	public WDObjet getClone()
	{
		return (WDTacheParallele) super.getClone();
	}

	public final WDCallback getCallback()
	{
    return execution != null ? execution.callback : null;
	}

	/**
	 * True only once the state is above STATE_RUNNING and no thread is bound any more, i.e. after
	 * detach has run on a terminated task.
	 */
	public final boolean isDetached()
	{
    TaskRunState e = execution;
    if (e != null)
    {
      synchronized (e)
      {
        return getState() > STATE_RUNNING && execution.thread == null;
      }
    }
    return false;
	}

	public WDTacheParallele()
	{}

	/**
	 * The assertion requires that no thread is already bound, so each setThread must be paired
	 * with a detach. A cached session is attached to a WDThread context and cleared here so detach
	 * does not release it.
	 */
	final void setThread(Thread t)
	{
    TaskRunState e = execution;
    if (e != null)
    {
      synchronized (e)
      {
        AssertChecks.assertNull(execution.thread, messages[10]);

        execution.thread = t;

        if (t instanceof ParallelTaskThread)
        {
          ((ParallelTaskThread) t).assignTask(this);
        }

        // Session Hyperfile
        AssertChecks.assertNotInstance(t, ParallelTaskThread.class, messages[11]);

        if (execution.dbHandle != null && (t instanceof WDThread))
        {
          // La session HyperFile de la tâche est transmise au contexte du thread.
          ((WDThread) t).getContext().attach(execution.dbHandle);
          execution.dbHandle = null;
        }
      }
    }
	}

	/**
	 * Assigning another task shares its TaskRunState instead of copying it; both variables then
	 * see the same state and compare equal.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDTacheParallele tache = valeur.checkType(WDTacheParallele.class);
		if (tache != null)
		{
      execution = tache.execution;
		}
		else
			super.setValeur(valeur);
	}
	
	public WDTacheParallele(CallbackSource callback, WDObjet[] params)
	{
		this(callback, params, 0);
	}

	/**
	 * Stores several predecessors as an array; like setPrecedente, it asserts that no predecessor
	 * was stored before.
	 */
	void setPrecedentes(List<WDTacheParallele> precedentes)
	{
    if (execution != null)
    {
      AssertChecks.assertNull(execution.result, messages[5]);
      execution.result = new WDTableauSimple(precedentes, new TaskInstanceAllocator());
    }
	}

	/**
	 * Every property this class exposes is read-only; other properties go to the base class.
	 */
	@Override
  public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
    switch (propriete)
    {
      case PROP_TERMINEE:
      case PROP_ANNULEE:
      case PROP_IDENTIFIANT:
      case PROP_VALEURRENVOYEE:
      case PROP_ETAT:
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],
            propriete.getNom()));
        return;
    }

    super.setProp(propriete, valeur);
	}

	@Override
  public boolean equals(Object obj)
	{
    if (this == obj)
      return true;
    if (obj instanceof WDTacheParallele)
    {
      return ((WDTacheParallele)obj).execution == execution;
    }
    return false;
	}

	/**
	 * Once set, a task with no future or a pending future without a thread reports STATE_READY.
	 */
	public final void markReady()
	{
    if (execution != null)
    {
      execution.running = true;
    }
	}

	/**
	 * Resets the shared state, which affects every variable sharing it through setValeur.
	 */
	@Override
	public void release()
	{
    if (execution != null)
    {
      execution.reset();
    }
	}	
	
	@Override
  public EWDPropriete[] getProprietes()
	{
    return proprietes;
	}

	public final int getPriority()
	{
    return execution != null ? execution.flags : 0;
	}

	@Override
	public int hashCode()
	{
    return execution != null ? execution.hashCode() : super.hashCode();
	}

	public WDTacheParallele(CallbackSource callback)
	{
		this(callback, null);
	}
	
	/**
	 * True for states 5 and 6, the two outcomes produced by the cancel flag or a cancelled future;
	 * PROP_ANNULEE reports this value.
	 */
	public final boolean isFinished()
	{
		int state = getState();
    return state == STATE_FINISHED || state == STATE_CANCELLED;
	}

	@Override
	public String getNomType()
	{
    return LocalizedMessages.formatMessage(messages[2], new String[] {});
	}

	@Override
	public void razVariable()
	{
	}

	public final TaskRunState getExecution()
	{
		return execution;
	}
	
	@Override
	protected int getFlags()
	{
		return 2057;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	public final boolean isReady()
	{
    return execution != null ? execution.running : false;
	}

	public final int getState()
	{
    return computeState();
	}

	public final int getCount()
	{
    return execution != null ? execution.id : 0;
	}

	/**
	 * A task cannot be read as a plain value; any attempt raises an error naming the type.
	 */
	@Override
	public WDObjet getValeur()
	{
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[4],
        new String[] {getNomType()}));
    return null;
	}

  /**
   * Each character is XORed with one of five keys chosen by its index modulo 5, and the resulting
   * string is interned.
   */
  private static String decrypt(char[] tabChar)
	{
    int iLen = tabChar.length;

		for (int i = 0; i < iLen; i++)
		{
      char cCrypte = tabChar[i];
      char cKey = 0x00;

      switch (i % 5)
      {
        case 0:
          cKey = 0x77; // w
          break;
        case 1:
          cKey = 0x75; // u
          break;
        case 2:
          cKey = 0x46; // F
          break;
        case 3:
          cKey = 0x58; // X
          break;
        default:
          cKey = 0x4E; // N
      }

      tabChar[i] = (char) (cCrypte ^ cKey);
		}

    return new String(tabChar).intern();
	}
	
  /**
   * Only one-character strings are XORed here, with the same key that decrypt applies at index 4;
   * longer strings are returned as their characters unchanged.
   */
  private static char[] toXorChars(String s)
	{
    char[] tabChar = s.toCharArray();

    if (tabChar.length == 1)
    {
      tabChar[0] ^= 0x4E;
    }

		return tabChar;
	}
}
