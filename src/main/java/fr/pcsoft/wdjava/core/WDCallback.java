package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProcedureInterne;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.CrashHandler;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.poo.ClasseMembres;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.NotifyingTask;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindowHolder;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This is a wrapper around a java {@link Method}  which helps how they are invoked. It is used for :
 * <ul>
 * <li>binding callback with ui controls</li>
 * <li>keeping instance and argument types</li>
 * <li>checking number of arguments</li>
 * <li>catching method and arguments error</li>
 * </ul>
 * </p>
 *
 */
public class WDCallback
{
  /**
   * Method not found: throws an error.
   *
   */
  public static final int FLAG_REPORT_MISSING = 1;

  /**
   * Check if the called method has a target object: an error is thrown if it has one.
   *
   */
  public static final int FLAG_CHECK_TARGET = 2;

  /**
   *
   * Callback execution flag:<br>
   * If the number parameters passed to execution method is more than the expected number, the extra parameter are kept (by default, they are dropped)
   */
  public static final int FLAG_KEEP_EXTRA_ARGS = 1;

  /**
   * Callback execution flag:<br>
   * the method is run through the thread dispatcher when not called from its thread
   */
  public static final int FLAG_ASYNC = 2;

  /**
   * Callback execution flag:<br>
   * errors raised by the method are reported instead of being rethrown
   *
   */
  public static final int FLAG_REPORT_ERRORS = 4;

  private String name = "";
  private Method method = null;
  private Object target = null;

  protected boolean asyncRequested = false;

  /**
   * Task running the callback through the thread dispatcher
   *
   */
  NotifyingTask<WDObjet> pendingTask;

  private WDCallback(String nomPiece,
                     Method methode)
  {
    this.name = nomPiece;
    if (methode != null)
    {
      this.method = methode;
      this.method.setAccessible(true);
    }
  }

  public WDCallback(String cheminTache,
                    Method methode,
                    Object statiqueTube)
  {
    this.name = cheminTache;
    this.target = statiqueTube;
    if (methode != null)
    {
      this.method = methode;
      this.method.setAccessible(true);
    }
  }

  /**
   * Obtain the callback for a given name, without reporting a missing method
   *
   * @param name the searched method
   * @param args number of arguments
   * @return new created callback instance if found, otherwise null
   */
  public final static WDCallback lookup(String name,
                                        int args)
  {
    return lookup(name, args, null, false);
  }

  /**
   * Obtain the callback for a given name, without reporting a missing method
   *
   * @param name                the searched method
   * @param args                number of arguments
   * @param cibleStatiqueOuNull object searched for the method, or null
   * @return new created callback instance if found, otherwise null
   */
  public final static WDCallback lookup(String name,
                                        int args,
                                        WDObjet cibleStatiqueOuNull)
  {
    return lookup(name, args, cibleStatiqueOuNull, false);
  }

  /**
   * Obtain the callback for a given name
   *
   * @param name  the searched method
   * @param args  number of arguments
   * @param flags raise an error if the method is not found
   * @return new created callback instance if found, otherwise null
   */
  public final static WDCallback lookup(String name,
                                        int args,
                                        boolean flags)
  {
    return lookup(name, args, null, flags);
  }

  /**
   * Obtain target for a given name.
   *
   * @param nomPiece            the searched method
   * @param args                number of arguments
   * @param cibleStatiqueOuNull object searched for the method, or null
   * @param flags               raise an error if the method is not found
   * @return a newly created/built WDCallback, or null if it has not been found
   */
  public final static WDCallback lookup(final String nomPiece,
                                        int args,
                                        WDObjet cibleStatiqueOuNull,
                                        boolean flags)
  {
    return lookup(nomPiece, args, cibleStatiqueOuNull, flags ? 1 : 0);
  }

  /**
   * Obtain target for a given name. Errors are thrown according to the flags.
   *
   * @param nomPiece            the searched method
   * @param args                number of arguments
   * @param cibleStatiqueOuNull object searched for the method, or null
   * @param flags               additional flags: @see {@link  WDCallback#FLAG_REPORT_MISSING} or  {@link  WDCallback#FLAG_CHECK_TARGET}
   * @return a newly created/built WDCallback, or null if it has not been found
   */
  public final static WDCallback lookup(final String nomPiece,
                                        int args,
                                        WDObjet cibleStatiqueOuNull,
                                        int flags)
  {
    WDCallback pointeur = resolve(nomPiece, args, cibleStatiqueOuNull);

    if (pointeur == null)
    {
      if ((flags & FLAG_REPORT_MISSING) > 0)
      {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[1], ReflectionUtils.normalizeName(nomPiece)));
      }
    }
    else if ((flags & FLAG_CHECK_TARGET) > 0)
    {
      if (pointeur.getTarget() != null)
      {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[0]));
      }
    }

    return pointeur;
  }

  private static WDCallback resolve(final String nomPieceNonTraite,
                                    int args,
                                    WDObjet objetBaseCollproc)
  {
    String nomPiece = nomPieceNonTraite;

    // on retire le marqueur présent dans le nom
    int p = nomPiece.indexOf(STRINGS[9]);
    if (p >= 0)
    {
      nomPiece = nomPiece.substring(0, p) + nomPiece.substring(p + STRINGS[5].length(), nomPiece.length());
    }

    /* Nom de pièce comportant un point */
    if (nomPiece.indexOf('.') != -1)
    {
      if (nomPiece.indexOf(STRINGS[8]) == -1 &&
          !nomPiece.startsWith("") && !nomPiece.endsWith("")
      )
      {
        int posvirgule = nomPiece.lastIndexOf('.');

        String collproc = nomPiece.substring(0, posvirgule);
        String typeElement = nomPiece.substring(posvirgule + 1, nomPiece.length());

        return resolveIn(collproc, typeElement, args);
      }
      return null;
    }
    else if (nomPiece.startsWith(STRINGS[7]))
    {
      String nomPieceS2 = ValueConverter.toIdentifier(nomPiece.substring(2), STRINGS[6]);

      String nomProjet = WDAppelContexte.getContexte().getProjectName();
      if (nomProjet.equals(""))
      {
        return null;
      }

      String nomCompletClasseStatiqueProjet = null;

      if (!nomProjet.startsWith(STRINGS[10]))
      {
        nomCompletClasseStatiqueProjet = STRINGS[10] + nomProjet;
      }
      else
      {
        nomCompletClasseStatiqueProjet = nomProjet;
      }

      Class clazz = null;
      try
      {
        clazz = ReflectionUtils.loadClass(nomCompletClasseStatiqueProjet);
      }
      catch (ClassNotFoundException e)
      {//silent
      }

      if (clazz != null)
      {
        Method m = ReflectionUtils.findMethod(clazz, nomPieceS2, args);
        if (m != null)
        {
          return new WDCallback(nomPieceS2, m);
        }
      }
      return null;
    }
    else if (nomPiece.startsWith(""))
    {
      String nomProcedure = ValueConverter.toIdentifier(nomPiece.substring(1), STRINGS[6]);

      WDContexte contexteApplicatif = WDAppelContexte.getContexte();

      // Si aucune méthode n'est disponible, on n'effectue rien et on ne signale pas d'erreur.
      WDCallback resultat = null;

      resultat = resolveOn(contexteApplicatif.getBaseObject(), nomProcedure, args);

      return resultat;
    }
    else
    {
      /* Nom de pièce SANS point */
      WDCallback resultat = null;

      /* Recherche de résultat dans les procédure et le projet et dans pages ouverte*/
      WDContexte contexteApplicatif = WDAppelContexte.getContexte();
      contexteApplicatif.prepare();

      String nomP = nomPiece.endsWith(STRINGS[3]) ? nomPiece.substring(0, nomPiece.length() - STRINGS[3].length()) : nomPiece;

      WDProcedureInterne proc = contexteApplicatif.findProcedure(nomP);
      if (proc != null)
      {
        resultat = proc.getCallback(nomPiece.endsWith(STRINGS[3]), args);

        if (resultat != null)
        {
          return resultat;
        }
      }

      nomPiece = ValueConverter.toIdentifier(nomPiece, STRINGS[6]);
      UIElement controlePiece = contexteApplicatif.getCurrentControl();
      // Controle possédant la pièce comme méthode
      if (controlePiece != null)
      {
        if (controlePiece instanceof CallbackTarget)
        {
          Method m = ReflectionUtils.findMethod(controlePiece.getClass(), nomPiece, args);
          if (m != null)
          {
            return new WDCallback(nomPiece, m, controlePiece);
          }
        }
        // Exécution de la méthode dans un parent
        UIElement parent = (UIElement) controlePiece.getPere();
        while (parent != null)
        {
          if (parent instanceof CallbackTarget)
          {
            Method m = ReflectionUtils.findMethod(parent.getClass(), nomPiece, args);
            if (m != null)
            {
              return new WDCallback(nomPiece, m, parent);
            }
          }
          parent = (UIElement) parent.getPere();
        }
      }

      // Exécution de la méthode dans la page.
      if (objetBaseCollproc == null)
      {
        objetBaseCollproc = contexteApplicatif.getBaseObject();
      }

      //
      // If an object is given or available in the context, we can search inside it
      //
      if (objetBaseCollproc != null)
      {
        resultat = resolveOn(objetBaseCollproc, nomPiece, args);

        if (resultat != null)
        {
          return resultat;
        }
      }

      // Pas trouvé de méthode, on cherche dans les procédures principales du projet
      return resolveProject(nomPiece, args);
    }
  }

  private static WDCallback resolveProject(String nomPiece,
                                           int args)
  {
    ApplicationRuntime app = ApplicationRuntime.getInstance();
    for (Iterator<WDProjet> it = app.getProjectIterator(); it.hasNext(); )
    {
      WDProjet projet = it.next();
      List<WDCollProc> lstCollproc = projet.getLstCollectionsProcedures();
      if (lstCollproc != null)
      {
        for (Iterator<WDCollProc> itp = lstCollproc.iterator(); itp.hasNext(); )
        {
          WDCollProc collproc = itp.next();
          WDCallback res = resolveInCollection(collproc, nomPiece, args);
          if (res != null)
          {
            return res;
          }
        }
      }
    }
    return null;
  }

  public static WDCallback resolveInCollection(WDCollProc collproc, String nomPiece, int args)
  {
    Class classeCollproc = collproc.getClass();
    try
    {
      Class classeProcInterne = ReflectionUtils.findProjectClass(classeCollproc.getSimpleName(), collproc.getProjet());
      Method m = ReflectionUtils.findMethod(classeProcInterne, nomPiece, args);
      if (m != null)
      {
        return new WDCallback(collproc.getName() + "" + nomPiece, m);
      }

    }
    catch (ClassNotFoundException e)
    {
      AssertChecks.logError(STRINGS[2], e);
    }
    return null;
  }

  private static WDCallback resolveOn(WDObjet objet,
                                      String nomPiece,
                                      int args)
  {
    if (objet != null)
    {
      Method m = ReflectionUtils.findMethod(objet.getClass(), nomPiece, args);
      if (m != null)
      {
        return new WDCallback(nomPiece, m, objet);
      }
    }
    return null;
  }

  /**
   * Obtain target for a given source. Errors are thrown according to the flags.
   *
   * @param pieceAsynchrone the searched method
   * @param args            number of arguments
   * @param flags           additional flags:
   *                        @see {@link  WDCallback#FLAG_REPORT_MISSING} or  {@link  WDCallback#FLAG_CHECK_TARGET}
   * @return a newly created WDCallback instance , or null if it has not been found
   */
  public final static WDCallback lookup(CallbackSource pieceAsynchrone,
                                        int args,
                                        int flags)
  {
    if (pieceAsynchrone instanceof CallbackProvider)
    {
      CallbackProvider pieceOut = (CallbackProvider) pieceAsynchrone;
      WDCallback pointeur = pieceOut.getCallback(args);
      if ((flags & FLAG_CHECK_TARGET) > 0)
      {
        if (pointeur.getTarget() != null)
        {
          WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[4]));
        }
      }
      return pointeur;
    }

    return lookup(pieceAsynchrone.toString(), args, null, flags);
  }

  /**
   * Obtain target for a given source.
   *
   * @param pieceAsynchrone the searched method
   * @param args            number of arguments
   * @param erreurSiAbsente raise an error if the method is not found
   * @return a newly created WDCallback instance , or null if it has not been found
   */
  public final static WDCallback lookup(CallbackSource pieceAsynchrone,
                                        int args,
                                        boolean erreurSiAbsente)
  {
    return lookup(pieceAsynchrone, args, erreurSiAbsente ? 1 : 0);
  }

  /**
   * Obtain target for a given source.
   *
   * @param pieceAsynchrone     the searched method
   * @param args                number of arguments
   * @param cibleStatiqueOuNull object searched for the method, or null
   * @param erreurSiAbsente     raise an error if the method is not found
   * @return a newly created WDCallback instance , or null if it has not been found
   */
  public final static WDCallback lookup(CallbackSource pieceAsynchrone,
                                        int args,
                                        WDObjet cibleStatiqueOuNull,
                                        boolean erreurSiAbsente)
  {
    if (pieceAsynchrone instanceof CallbackProvider)
    {
      CallbackProvider pieceOut = (CallbackProvider) pieceAsynchrone;
      return pieceOut.getCallback(args);
    }
    return lookup(pieceAsynchrone.toString(), args, cibleStatiqueOuNull, erreurSiAbsente);
  }

  /**
   * Obtain target for a given source, without reporting a missing method.
   *
   * @param pieceAsynchrone     the searched method
   * @param args                number of arguments
   * @param cibleStatiqueOuNull object searched for the method, or null
   * @return a newly created WDCallback instance , or null if it has not been found
   */
  public final static WDCallback lookup(CallbackSource pieceAsynchrone,
                                        int args,
                                        WDObjet cibleStatiqueOuNull)
  {
    if (pieceAsynchrone instanceof CallbackProvider)
    {
      CallbackProvider pieceOut = (CallbackProvider) pieceAsynchrone;
      return pieceOut.getCallback(args);
    }
    return lookup(pieceAsynchrone.toString(), args, cibleStatiqueOuNull, false);
  }

  /**
   * Obtain target for a given source, without reporting a missing method.
   *
   * @param nomPiece the searched method
   * @param args     number of arguments
   * @return a newly created/built WDCallback, or null if it has not been found
   */
  public final static WDCallback lookup(final CallbackSource nomPiece, int args)
  {
    return lookup(nomPiece, args, null, false);
  }

  /// WLangage dynamic type build
  public final static WDObjet fromInt(int booleanVal)
  {
    WDObjet resultat = ObjetAllocator.createByType(8);
    resultat.setValeur(booleanVal);
    return resultat;
  }

  /// WLangage dynamic type build
  public final static WDObjet fromLong(long booleanVal)
  {
    WDObjet resultat = ObjetAllocator.createByType(9);
    resultat.setValeur(booleanVal);
    return resultat;
  }

  /// WLangage dynamic type build
  public final static WDObjet fromBoolean(boolean booleanVal)
  {
    WDObjet resultat = ObjetAllocator.createByType(1);
    resultat.setValeur(booleanVal);
    return resultat;
  }

  /// WLangage dynamic type build
  public final static WDObjet fromString(String str)
  {
    WDObjet resultat = ObjetAllocator.createByType(WDChaine.getTypeChaine());
    resultat.setValeur(str);
    return resultat;
  }

  /// WLangage dynamic type build
  public final static WDObjet fromDouble(double str)
  {
    WDObjet resultat = ObjetAllocator.createByType(12);
    resultat.setValeur(str);
    return resultat;
  }

  /// WLangage dynamic type build
  public final static WDObjet fromBytes(byte[] str)
  {
    WDObjet resultat = ObjetAllocator.createByType(28);
    resultat.setValeur(str);
    return resultat;
  }

  public final static WDObjet copyOf(WDObjet objetCopie)
  {
    WDObjet resultat = ObjetAllocator.createByType(objetCopie.getTypeVar());
    resultat.setValeur(objetCopie);
    return resultat;
  }

  public final WDObjet invokeBound(UIElement controle,
                                   WDObjet... args)
  {
    WDContexte contexte = WDAppelContexte.getContexte();
    contexte.pushValue(1160, controle);
    try
    {
      return execute(args);
    }
    finally
    {
      contexte.popValue();
    }
  }

  /**
   * Execute the wrapped/target method
   *
   * @param args argument data to pass to the execution
   * @return the result of the method execution, null if none;
   */
  public final WDObjet execute(WDObjet... args)
  {
    return execute(0, null, args);
  }

  /**
   * Execute the wrapped/target method
   *
   * @param err  exception to log if error
   * @param args argument data to pass to the execution
   * @return the result of the method execution
   */
  public final WDObjet execute(WDBaseException err,
                               WDObjet... args)
  {
    return execute(0, err, args);
  }

  /**
   * Execute the wrapped/target method
   *
   * @param flag execution flags
   * @param err  exception to log if error
   * @param args argument data to pass to the execution
   * @return the result of the method execution
   */
  public final WDObjet execute(int flag,
                               WDJNIException err,
                               WDObjet... args)
  {
    return execute(flag, (WDBaseException) err, args);
  }

  /**
   * Execute the wrapped/target method
   *
   * @param flag execution flags
   * @param args argument data to pass to the execution
   * @return the result of the method execution
   */
  public final WDObjet execute(int flag,
                               WDObjet... args)
  {
    return execute(flag, null, args);
  }

  /**
   * Execute the wrapped/target method
   *
   * @param flag execution flags: @see {@link WDCallback#FLAG_KEEP_EXTRA_ARGS}, {@link WDCallback#FLAG_ASYNC}, {@link WDCallback#FLAG_REPORT_ERRORS}
   * @param err  exception to log if error
   * @param args argument data to pass to the execution
   * @return the result of the method execution
   */
  public final WDObjet execute(int flag,
                               WDBaseException err,
                               WDObjet... args)
  {
    //-------------------------------
    int nbArgsAttendus = this.getParamCount();
    int nbArgumentsRecus = args != null ? args.length : 0;

    //
    // ajuste le nombre d'argument avant de les passer
    if (nbArgsAttendus < nbArgumentsRecus)
    {
      if (nbArgsAttendus != -1 && (flag & FLAG_KEEP_EXTRA_ARGS) != FLAG_KEEP_EXTRA_ARGS)
      {
        WDObjet[] argsBis = new WDObjet[nbArgsAttendus];
        System.arraycopy(args, 0, argsBis, 0, argsBis.length);
        args = argsBis;
      }
    }
    else if (nbArgsAttendus != nbArgumentsRecus)
    {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[13], this.getShortName(), String.valueOf(nbArgsAttendus), String.valueOf(nbArgumentsRecus)));
    }
    // si on n'est pas deja dans la bonne pile
    // alors on la sauvegarde pour la joindre après
    if (((flag & FLAG_ASYNC) == FLAG_ASYNC || asyncRequested) && !UiThreadDispatcher.isMainThread())
    {
      pendingTask = new CallbackTask(this, flag, err, args);
      return UiThreadDispatcher.runAndWait(pendingTask);
    }
    else
    {
      return invoke(flag, err, args);
    }
  }

  /**
   * Forces the callback to be run through the thread dispatcher
   */
  public void setAsync()
  {
    asyncRequested = true;
  }

  protected WDObjet invoke(int flag,
                           WDBaseException err,
                           WDObjet... args)
  {
    if (method == null)
    {
      return new WDVoid(getShortName());
    }
    try
    {
      Object cibleToInvoke = getTarget();
      // Vérification de l'état de la cible
      UIElement holder = null;
      if (cibleToInvoke instanceof WDObjet)
      {
        holder = ((WDObjet) cibleToInvoke).checkType(UIElement.class);
      }

      if (holder != null)
      {
        if (holder.isReleased())
        {
          return null;
        }
        FenetreComponent frametmp = holder.checkType(FenetreComponent.class);
        if (frametmp != null && !frametmp.estOuverte())
        {
          return null;
        }
      }

      if (err != null)
      {
        WDErreurManager.setPendingException(err);
      }
      WDObjet resultat = null;
      String shortName = this.getShortName();

      if (method.isVarArgs())
      {
        resultat = (WDObjet) method.invoke(cibleToInvoke, new Object[]{args});
      }
      else
      {
        resultat = (WDObjet) method.invoke(cibleToInvoke, args);
      }

      if (resultat != null)
      {
        return resultat;
      }

      return new WDVoid(shortName);
    }
    catch (Exception e)
    {
      try
      {
        WDErreurManager.handleException(e);
      }
      catch (RuntimeException e1)
      {
        if ((flag & FLAG_REPORT_ERRORS) > 0)
        {
          CrashHandler.getInstance().handleException(e1, null);
        }
        else
        {
          throw e1;
        }
      }
    }
    return null;
  }

  public final Method getMethod()
  {
    return method;
  }

  public final WDCollProc getCollProc()
  {
    Class c = method.getDeclaringClass();
    if (WDCollProc.class.isAssignableFrom(c))
    {
      ApplicationRuntime app = ApplicationRuntime.getInstance();

      String nomCollProc = ReflectionUtils.getClassName(c);
      return app.getCollection(nomCollProc);
    }

    return null;
  }

  public int getParamCount()
  {
    return method != null ? method.getParameterTypes().length : 0;
  }

  public final Object getTarget()
  {
    return target;
  }

  public final String getName()
  {
    return name;
  }

  /** @return FLAG_ASYNC if an asynchronous execution was requested, else 0 */
  public final int getMode()
  {
    return asyncRequested ? FLAG_ASYNC : 0;
  }

  /** @return the name of the missing method if the callback has none to run, else null */
  public final String getError()
  {
    return method == null ? name : null;
  }

  /** @return the object the callback runs on (null for a global procedure) */
  public final Object getContext()
  {
    return target;
  }

  public final String getShortName()
  {
    // Retire le suffixe du nom
    String nomPiece = name;
    if (nomPiece.endsWith(STRINGS[3]))
    {
      nomPiece = nomPiece.substring(0, nomPiece.length() - STRINGS[3].length());
    }
    return ReflectionUtils.normalizeName(nomPiece);
  }

  @Override public boolean equals(Object cb)
  {
    return (cb != null && (cb instanceof WDCallback) && (method != null && method.equals(((WDCallback) cb).method) && this.target == ((WDCallback) cb).target));
  }

  public static final WDObjet invokeSource(CallbackSource evt,
                                           int lookupFlags,
                                           int executionFlags,
                                           WDObjet... params)
  {
    WDCallback pointeur = lookup(evt, params.length, lookupFlags);
    if (pointeur != null)
    {
      return pointeur.execute(executionFlags, params);
    }
    return null;
  }

  public static final WDObjet invokeSource(CallbackSource evt,
                                           WDObjet... params)
  {
    return invokeSource(evt, 1, 0, params);
  }

  // ---------------------------------------------------------------------------------------------
  // Autres noms des recherches, conversions et accesseurs ci-dessus
  // ---------------------------------------------------------------------------------------------

  /** @see #lookup(CallbackSource, int, boolean) */
  public final static WDCallback forceAsync(CallbackSource source, int args, boolean erreurSiAbsente)
  {
    return lookup(source, args, erreurSiAbsente);
  }

  /** @see #lookup(CallbackSource, int) */
  public final static WDCallback forceAsync(CallbackSource source, int args)
  {
    return lookup(source, args);
  }

  /** @see #lookup(CallbackSource, int, int) */
  public final static WDCallback forceAsync(CallbackSource source, int args, int flags)
  {
    return lookup(source, args, flags);
  }

  /** @see #lookup(String, int, boolean) */
  public final static WDCallback forceAsync(String name, int args, boolean flags)
  {
    return lookup(name, args, flags);
  }

  /** @see #resolveInCollection(WDCollProc, String, int) */
  public final static WDCallback forceAsync(WDCollProc collproc, String nomPiece, int args)
  {
    return resolveInCollection(collproc, nomPiece, args);
  }

  /** @see #invokeSource(CallbackSource, int, int, WDObjet...) */
  public final static WDObjet forceAsync(CallbackSource source, int lookupFlags, int executionFlags, WDObjet... params)
  {
    return invokeSource(source, lookupFlags, executionFlags, params);
  }

  /** @see #fromInt(int) */
  public final static WDObjet forceAsync(int valeur)
  {
    return fromInt(valeur);
  }

  /** @see #fromLong(long) */
  public final static WDObjet forceAsync(long valeur)
  {
    return fromLong(valeur);
  }

  /** @see #fromString(String) */
  public final static WDObjet forceAsync(String valeur)
  {
    return fromString(valeur);
  }

  /** @see #copyOf(WDObjet) */
  public final static WDObjet forceAsync(WDObjet valeur)
  {
    return copyOf(valeur);
  }

  /** @see #lookup(String, int) */
  public final static WDCallback create(String name, int args)
  {
    return lookup(name, args);
  }

  /** @see #lookup(CallbackSource, int) */
  public final static WDCallback create(CallbackSource source, int args)
  {
    return lookup(source, args);
  }

  /** @see #lookup(CallbackSource, int, boolean) */
  public final static WDCallback create(CallbackSource source, int args, boolean erreurSiAbsente)
  {
    return lookup(source, args, erreurSiAbsente);
  }

  /** @see #lookup(String, int) */
  public final static WDCallback fromName(String name, int args)
  {
    return lookup(name, args);
  }

  /** @see #lookup(String, int) */
  public final static WDCallback findByName(String name, int args)
  {
    return lookup(name, args);
  }

  /** @see #invokeSource(CallbackSource, WDObjet...) */
  public static final WDObjet call(CallbackSource evt, WDObjet... params)
  {
    return invokeSource(evt, params);
  }

  /** @see #fromInt(int) */
  public final static WDObjet toValue(int valeur)
  {
    return fromInt(valeur);
  }

  /** @see #fromLong(long) */
  public final static WDObjet toValue(long valeur)
  {
    return fromLong(valeur);
  }

  /** @see #fromString(String) */
  public final static WDObjet toValue(String valeur)
  {
    return fromString(valeur);
  }

  /** @see #fromInt(int) */
  public final static WDObjet toWDObjet(int valeur)
  {
    return fromInt(valeur);
  }

  /** @see #fromInt(int) */
  public final static WDObjet toParameter(int valeur)
  {
    return fromInt(valeur);
  }

  /** Valeur réelle. */
  public final static WDReel createReel(double valeur)
  {
    return new WDReel(valeur);
  }

  /** Valeur chaîne. */
  public final static WDChaine toChaine(String valeur)
  {
    return new WDChaine(valeur);
  }

  /** @see #invokeSource(CallbackSource, int, int, WDObjet...) */
  public static final WDObjet invoke(CallbackSource evt, int lookupFlags, int executionFlags, WDObjet... params)
  {
    return invokeSource(evt, lookupFlags, executionFlags, params);
  }

  /** @see #fromString(String) */
  public final static WDObjet toArgument(String valeur)
  {
    return fromString(valeur);
  }

  /** @see #getParamCount() */
  public int getParameterCount()
  {
    return getParamCount();
  }

  /** @see #getParamCount() */
  public int getNbParameters()
  {
    return getParamCount();
  }

  /** @see #getShortName() */
  public final String getFunctionName()
  {
    return getShortName();
  }

  /** @see #getTarget() */
  public final Object getOwner()
  {
    return getTarget();
  }

  /** @see #setAsync() */
  public void prepareForAsync()
  {
    setAsync();
  }

  /** @see #setAsync() */
  public void prepare()
  {
    setAsync();
  }

  /** @see #release() */
  public void dispose()
  {
    release();
  }

  /** @see #release() */
  public void liberer()
  {
    release();
  }

  public void cancel()
  {
    if (pendingTask != null)
    {
      UiThreadDispatcher.getUiHandler().removeCallbacks(pendingTask);
      synchronized (pendingTask)
      {
        pendingTask.notifyAll();
      }
      pendingTask = null;
    }
  }

  /**
   * Clears the references held by the callback
   */
  public void release()
  {
    name = null;
    method = null;
    target = null;
    pendingTask = null;
  }

  private static WDCallback resolveIn(String nomCollBase,
                                      String nomPiece,
                                      int args)
  {
    nomPiece = ValueConverter.toIdentifier(nomPiece, STRINGS[6]);

    //on commence par une recherche dans les frame internes
    UIElement controleNomme = (UIElement) WDIndirection.get2(nomCollBase, 4);
    if (controleNomme != null)
    {
      InternalWindowHolder fenIntChargeHolder = controleNomme.checkType(InternalWindowHolder.class);

      if (fenIntChargeHolder != null)
      {
        controleNomme = (UIElement) fenIntChargeHolder.getFenetreInterneChargee();
      }

      if (controleNomme instanceof CallbackTarget)
      {
        Method m = ReflectionUtils.findMethod(controleNomme.getClass(), nomPiece, args);
        if (m != null)
        {
          return new WDCallback(nomPiece, m, controleNomme);
        }
      }
    }

    //Puis dans la collproc
    try
    {
      String nomCompletClasse = null;
      Class classeCompleteCreee = null;

      WDCollProc collproc = ApplicationRuntime.getInstance().getCollection(nomCollBase);
      if (collproc != null)
      {
        classeCompleteCreee = collproc.getClass();
        nomCompletClasse = classeCompleteCreee.getSimpleName();
      }
      else
      {
        // on tente sur la collection - classe statique de la procedure
        nomCompletClasse = ValueConverter.toIdentifier(nomCollBase, STRINGS[12]);
        classeCompleteCreee = ReflectionUtils.loadClass(nomCompletClasse);
      }

      if (WDCollProc.class.isAssignableFrom(classeCompleteCreee))
      {
        Method m = ReflectionUtils.findMethod(classeCompleteCreee, nomPiece, args);
        if (m != null)
        {
          return new WDCallback(nomCompletClasse + "" + nomPiece, m);
        }

        m = ReflectionUtils.findMethod(classeCompleteCreee, nomPiece = ReflectionUtils.normalizeName(nomPiece), args);

        if (m != null)
        {
          return new WDCallback(nomCompletClasse + "" + nomPiece, m);
        }
      }
    }
    catch (Exception e)
    {
    }

    // Enfin sur les objets
    try
    {
      String nomClasseFenetre = ValueConverter.toIdentifier(nomCollBase, STRINGS[10]);
      Class classFenetreCreee = ReflectionUtils.loadClass(nomClasseFenetre);

      if (ClasseMembres.class.isAssignableFrom(classFenetreCreee))
      {
        Method m = ReflectionUtils.findMethod(classFenetreCreee, nomPiece, args);
        if (m != null)
        {
          return new WDCallback(nomClasseFenetre + "" + nomPiece, m, WDAppelContexte.getContexte().getBaseObject());
        }
      }
    }
    catch (Exception e)
    {
      AssertChecks.logError(STRINGS[11] + nomCollBase, e);
    }

    return null;
  }

  private static final String STRINGS[] = {
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars("")),
      decode(toXorChars(""))
  };

  private static String decode(char[] cs)
  {
    for (int i = 0, m = cs.length; m > i; i++)
    {
      switch (i % 5)
      {
        case 0:
          cs[i] = (char) (cs[i] ^ 119);
          break;
        case 1:
          cs[i] = (char) (cs[i] ^ 37);
          break;
        case 2:
          cs[i] = (char) (cs[i] ^ 22);
          break;
        case 3:
          cs[i] = (char) (cs[i] ^ 86);
          break;
        default:
          cs[i] = (char) (cs[i] ^ 23);

      }
    }
    return new String(cs).intern();
  }

  private static char[] toXorChars(String str)
  {
    char[] cs = str.toCharArray();
    if (cs.length == 1) cs[0] = (char) (cs[0] ^ 23);
    return cs;
  }
}
