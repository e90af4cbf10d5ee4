/*
 * Runs a report object. print sets the printing flag, builds the container and blocks once through
 * initialiserEtat, stores the call parameters, pushes itself on the call context and passes the
 * lower and upper bound parameters to native code through WDJNIHelper, then ends and finalises the
 * PrintManager job. Native code calls back into executerTraitement and isTraitementVide with a
 * control QUID and a packed code; these resolve to this object or a cached child and a 16-bit
 * index. Parameters, global variables, threads, the container, the HF session context and the
 * child cache belong to one run, and onStopPrinting frees them through release so the next run
 * starts empty. The value returned is valeurRenvoyee when the closing process or the property
 * setter filled it, otherwise the native result.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.WeakObjectCache;
import fr.pcsoft.wdjava.core.utils.WebEvent;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;
import fr.pcsoft.wdjava.gpwauth.GpwException;
import fr.pcsoft.wdjava.gpwauth.GpwSession;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.print.PrintManager;
import fr.pcsoft.wdjava.thread.RowGroup;
import fr.pcsoft.wdjava.thread.WDThread;
import fr.pcsoft.wdjava.ui.ControlBase;
import fr.pcsoft.wdjava.ui.UIElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * <p>
 * Classe de base des états. Elle contient les fonctions "standard" pour le lancement de
 * l'édition ({@link fr.pcsoft.wdjava.etat.WDEtat#print(WDObjet...)}).
 * <p>
 */
public abstract class WDEtat
  extends Source
  implements IWDEtat
{
  /**
   * Global variables keyed by identifier, created on the first ajouterVariableGlobale and cleared
   * and dropped by release.
   */
  private WebEvent<WDObjet> globalVars = null;
  
  /**
   * Threads registered during the run; release stops them all through arreterTous before dropping
   * the group.
   */
  protected RowGroup threads = null;
  
  /**
   * Holds the child elements. A non-null value marks the report as initialised, so initialiserEtat
   * builds it only once per run, and the child lookup and add methods below call it directly,
   * which needs initialiserEtat to have run first.
   */
  protected ControlBase conteneurManager = null;
  
  /**
   * Set by onStartPrinting and cleared by onStopPrinting; print reports an error when it is
   * already set.
   */
  private boolean printing = false;

  /**
   * Session context taken in initialiserEtat unless the mode is 1; when null, getIdHFContext falls
   * back to the call context's one.
   */
  private HFSessionContext hfContext = null;
  
  /**
   * Cache from QUID to child element, created as an EtatFilsCache by getFilsByQuid on first use.
   */
  private WeakObjectCache<Long,UIElement> filsById = null;

  /**
   * Liste de tous les paramètres passés à la procédure <i>Générale</i> du code de l'état.
   */
  protected WDObjet[] parameters = null;
  
  /**
   * initialiserEtat accepts only 0, 1, 5 and 6 and reports an error for any other value; the
   * default is 0.
   */
  private int typeSourceDonnees = 0;

  /**
   * Variable contenant la valeur renvoyée par l'état au moment de sa fermeture.
   */
  protected WDObjet valeurRenvoyee = null;
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final void setQueryParamWithConnection(int _nNombreParametres, String _sReserve, WDObjet... _parametres)
  {
    // Ensures the container and blocks exist before the native call; once initialised this returns
    // at once.
    initialiserEtat();
    
    try
    {
      WDJNIHelper.appelerFonction(21, 45, this, getName(), _nNombreParametres, _sReserve, _parametres);
    }
    catch (WDJNIException e)
    {
      // JNI failures are reported through WDErreurManager instead of propagating.
      WDErreurManager.signalerErreurJNI(e);
    }
  }

  /**
   * Notifie l'état que sa méthode {@link #print(WDObjet[])} a été appelée.
   */
  @Override
  public void onStartPrinting()
  {
    printing = true;
    
    initialiserEtat();
  }

  @Override
  public void release()
  {
    // The parent state is released first, then each per-run resource is freed and nulled, so a
    // later print rebuilds everything from scratch.
    super.release();
    
    if (globalVars != null)
    {
      globalVars.clear();
      globalVars = null;
    }
    
    if (threads != null)
    {
      AssertChecks.assertNotNull(threads, messageKeys[10]);

      // Stops every registered thread before the group is dropped.
      threads.arreterTous();
      threads = null;
    }
    
    if (conteneurManager != null)
    {
      conteneurManager.liberer();
      conteneurManager = null;
    }
    
    if (hfContext != null)
    {
      hfContext.liberer();
      hfContext = null;
    }

    if (filsById != null)
    {
      filsById.clear();
      filsById = null;
    }

    // Needed for reuse: setParameters asserts that parameters is null, so without this a second
    // print on the same object would fail that assertion.
    parameters = null;
    valeurRenvoyee = null;
  }
  
  /**
   * Lance l'impression de l'état. Les paramètres sont transmis à la procédure générale de l'état.
   * 
   * @param _parametres
   *          Les paramètres à transmettre à la procédure générale de l'état.
   * @return La valeur renvoyée par l'état, ou NULL en cas d'erreur.
   */
  @Override
  public synchronized WDObjet print(WDObjet... _parametres)
  {
    // The method is synchronized, so two threads cannot run the same report together; because Java
    // locks are reentrant, the isPrinting test is what catches a nested call from the same thread.
    WDObjet retour = null;
    
    if (isPrinting())
      WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKeys[11], getName()));
    
    try
    {
      try
      {
        // A GpwException from the project check is reported through signalerErreurGpw.
        GpwSession.verifyProjet((HFContextListener) this);
      }
      catch(GpwException _e)
      {
        WDErreurManager.signalerErreurGpw(_e);
      }
      
      PrintManager printJob = PrintManager.getInstance();
      
      // Sets the flag and builds the container before the parameters are stored; the outer finally
      // always undoes this through onStopPrinting.
      onStartPrinting();

      setParameters(_parametres);

      WDContexte contexte = WDAppelContexte.getContexte();
      // Pushes this report with type code 1156 for the duration of the native call; the inner
      // finally pops it whatever happens.
      contexte.empilerAvecType(1156, this);
      try
      {
        printJob.debuter();
        
        // Counts the bound parameters and shifts them left. Example: with isAvecBorneMin false,
        // isAvecBorneMax true and parameters {x}, p1 is null and p2 is x, so the count becomes 1
        // and p1 takes x while p2 goes back to null; with both bounds, p1 and p2 are parameters[0]
        // and [1] and the count is 2.
        WDObjet p1 = null, p2 = null;
        
        int nNbParametres = 0;
        
        p1 = getParametreBorneMin();
        p2 = getParametreBorneMax();
        if(p1 != null)
        {
          nNbParametres++;
        }
        
        if(p2 != null)
        {
          nNbParametres++;
          if(p1 == null)
          {
            p1 = p2;
            p2 = null;
          }
        }

        // The native result is the default return value.
        retour = WDJNIHelper.appelerFonctionObjet(21, 43, this,
                getName(), nNbParametres, p1, p2);
        
        // The job is ended before it is finalised with a value read from native code.
        printJob.terminer();
        
        printJob.finaliser(WDJNIHelper.lireValeur(9, 52), true);
        
        // A value set by the closing process or through PROP_VALEURRENVOYEE replaces the native
        // result.
        if(valeurRenvoyee != null)
        {
          retour = valeurRenvoyee;
        }
      }
      finally
      {
        contexte.depiler();
      }
    }
    catch(WDJNIException _e)
    {
      WDErreurManager.signalerErreurJNI(_e);
      // On a JNI failure null is returned; the context is already popped and the outer finally
      // still stops printing.
      return null;
    }
    finally
    {
      // Always runs, so the per-run state is released even on failure; retour already holds
      // valeurRenvoyee, which release then nulls.
      onStopPrinting();
    }
    
    return retour;
  }

  /**
   * Builds the per-run state once; later calls return at once until release clears
   * conteneurManager.
   */
  void initialiserEtat()
  {
    if(conteneurManager != null)
      return;

    trtOuvertureExecutee = false;

    WDContexte contexte = WDAppelContexte.getContexte();
    // The report stays pushed while blocks and object are created; the finally pops it even if
    // creation throws.
    contexte.empiler(this);
    
    int iModeBD = getModeContexteHF();
    // Mode 1 takes no session context; any other mode gets one from ContextRegistry, passing true
    // only for mode 2.
    if(iModeBD != 1)
    {
      // Asserts that no context is left from a previous run; release nulls it after each run.
      AssertChecks.assertTrue(hfContext == null, messageKeys[8]);
      hfContext = ContextRegistry.getContextOf(HFSessionContext.class,(iModeBD == 2));
    }
    
    try
    {
      // Created first because ajouter and the child lookups dereference it, and creerBlocs and
      // initialiserObjet run after it.
      conteneurManager = new ContainerBase(this);
      creerBlocs();
      
      initialiserObjet();
      
      // Source types other than 0, 1, 5 and 6 report an error; the finally still pops the context.
      switch(typeSourceDonnees)
      {
        case 0:
        case 5:
        case 6:
        case 1:
          break;
          
        default:
          WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKeys[9], getName()));
      }
    }
    finally
    {
      contexte.depiler();
    }
    
  }

  /**
   * Renseigne une variable globale au code des états.
   * <p>
   * Si la variable passée en paramètre existe déjà, elle sera écrasée par la nouvelle valeur.
   * 
   * @param _sIdentifiant
   *          L'identifiant de la variable globale à créer.
   * @param _r
   *          La valeur affectée à la variable globale
   */
  @Override
  public void ajouterVariableGlobale(String _sIdentifiant, WDObjet _r)
  {
    // Created on the first global variable.
    if (globalVars == null)
      globalVars = new WebEvent<WDObjet>(20);
    globalVars.put(_sIdentifiant, _r);
  }
  
  /**
   * Reports an error when fewer than _nMinParametres values are given; a null array counts as
   * zero, and too many values are not checked. When min equals max it uses the fixed-count
   * message, for example min 2 and max 2 with 1 value passes 2 and 1; otherwise the range message
   * gets min, max and the count.
   */
  public void declarerGlobale(WDObjet[] _tParametres, int _nMinParametres, int _nMaxParametres)
  {
    int nNbParam = (_tParametres != null) ? _tParametres.length : 0;

    if(nNbParam < _nMinParametres)
    {
      if (_nMinParametres == _nMaxParametres)
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKeys[5], getName()
              , String.valueOf(_nMinParametres), String.valueOf(nNbParam)));
      else
        WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKeys[4], getName()
                  , String.valueOf(_nMinParametres), String.valueOf(_nMaxParametres)
                  , String.valueOf(nNbParam)));
    }
  }

  /**
   * Renseigne toutes les variables globales du code des états.
   * 
   * @param params
   *          L'ensemble des valeurs à affecter aux variables globales.
   */
  public void declarerGlobale(WDObjet[] params)
  {
    // Rien à faire par défaut, à surcharger par les sous classes
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isPrinting()
  {
    return printing;
  }

  @Override
  public final void onStopPrinting()
  {
    // Clearing the flag and releasing go together, so a finished report keeps no per-run state.
    printing = false;
    
    release();
  }

  @Override
  public WDEtat getEtatParent()
  {
    // A report is its own parent.
    return this;
  }

  /**
   * Renvoie l'élément possédant le Nom/Identifiant passé en paramètre.
   * <p>
   * 
   * @param _sIdent
   *          Identifiant de l'élément à récupérer.
   * @param _bRecursif
   *          Sert à savoir s'il faut effectuer une recherche récursive dans les fils.
   * @return L'élément trouvé
   */
  @Override
  public WDObjet getElement(String _sIdent, boolean _bRecursif)
  {
    // Direct children are checked first, without recursion, so a child shadows an element of the
    // same name found by the superclass.
    UIElement retour = getFilsDirect(_sIdent);
    if(retour != null)
      return retour;
    
    return super.getElement(_sIdent, _bRecursif);
  }

  /**
   * {@inheritDoc}
   */
  public void setParametreEtatInterne(String _sEtat, WDObjet[] _tParametres)
  {
    // Initialisation des paramètres
    setParameters(_tParametres);
    
    // Same bound packing as print, but the call targets the report named _sEtat and does not
    // initialise this one.
    WDObjet p1 = null, p2 = null;
    
    int nNbParametres = 0;
    
    p1 = getParametreBorneMin();
    p2 = getParametreBorneMax();
    if(p1 != null)
    {
      nNbParametres++;
    }
    
    if(p2 != null)
    {
      nNbParametres++;
      if(p1 == null)
      {
        p1 = p2;
        p2 = null;
      }
    }
    
    try
    {
      WDJNIHelper.appelerFonction(21, 48, _sEtat, nNbParametres, p1, p2);
    }
    catch (WDJNIException e)
    {
      WDErreurManager.signalerErreurJNI(e);
    }
    
  }

  /**
   * Returns false here; when overridden to return true, parameters[0] is taken as the lower bound.
   */
  protected boolean isAvecBorneMin()
  {
    return false;
  }
  
  /**
   * Returns false here; when overridden to return true, an upper bound is taken from the
   * parameters.
   */
  protected boolean isAvecBorneMax()
  {
    return false;
  }
  
  /**
   * Null when the lower bound is disabled or the array is null or empty.
   */
  WDObjet getParametreBorneMin()
  {
    WDObjet parametre = null;
    
    if(isAvecBorneMin())
    {
      if (parameters != null && parameters.length > 0)
        parametre = parameters[0];
    }

    return parametre;
  }
  
  /**
   * The upper bound follows the lower one: parameters[1] when both are enabled, parameters[0] when
   * only the upper one is; null when the array is too short.
   */
  WDObjet getParametreBorneMax()
  {
    WDObjet parametre = null;
    if(isAvecBorneMax())
    {
      if(isAvecBorneMin())
      {
        if(parameters != null && parameters.length > 1) {
          parametre = parameters[1];
        }
      }
      else
      {
        if (parameters != null && parameters.length > 0)
          parametre = parameters[0];
      }
    }

    return parametre;
  }

  @Override
  public boolean isNamespace()
  {
    return true;
  }

  public void setParameters(WDObjet[] _tParametres)
  {
    // Parameters may be set once per run; release nulls them for the next one.
    AssertChecks.assertNull(parameters, messageKeys[2]);
    
    parameters = _tParametres;
  }
  
  /**
   * Empty hook called by initialiserEtat after the container exists.
   */
  protected void creerBlocs()
  {
    // A surcharger par les sous classes
  }
  
  /**
   * Hook dispatched for index 2; its non-void result becomes valeurRenvoyee.
   */
  protected WDObjet trtFermeture()
  {
    return null;
  }
  
  /**
   * Hook dispatched for index 16; returns null here.
   */
  protected WDObjet trtFiltre()
  {
    return null;
  }
  
  /**
   * Hook dispatched for index 15; returns null here.
   */
  protected WDObjet trtLectureDonnees()
  {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void enregistrerThread(WDThread _thread)
  {
    // Group created on the first registration; release stops every registered thread.
    if (threads == null)
    {
      threads = new RowGroup();
    }
    
    threads.add(_thread);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void supprimerThread(WDThread _thread)
  {
    // With no registered thread this does nothing.
    if(threads != null)
      threads.remove(_thread);
  }
  
  @Override
  public InputStream getExecWDE() throws IOException
  {
    // Opens the raw resource whose id the subclass gives through getIdWDE.
    return ResourceLoader.openRawStreamById(getIdWDE());
  }

  protected abstract int getIdWDE();
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void removeObjAPCode(UIElement _obj)
  {
    // Like the other container methods, this needs initialiserEtat to have run; before that
    // conteneurManager is null.
    conteneurManager.supprimer(_obj);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean contains(UIElement _obj)
  {
    return conteneurManager.contient(_obj);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public UIElement getFils(String _id)
  {
    return conteneurManager.rechercherFils(_id, true);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator getLstFils()
  {
    return conteneurManager.getListeFils();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ControlBase getConteneurManager()
  {
    return conteneurManager;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void ajouter(String _id, UIElement _val)
  {
    conteneurManager.ajouter(_id, _val);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public UIElement getFils(long _lId)
  {
    // Recursive lookup by QUID rather than by name.
    return conteneurManager.rechercherFilsParQuid(_lId, true);
  }

  @Override
  public UIElement getFilsDirect(String _sIdent)
  {
    // Non-recursive lookup by name; getElement tries it first.
    return conteneurManager.rechercherFils(_sIdent, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final long getIdHFContext()
  {
    // Uses the report's own session context when one was taken, otherwise the one from
    // WDAppelContexte.getOrCreateContexte.
    if (hfContext != null)
    {
      return hfContext.getId();
    }

    return WDAppelContexte.getOrCreateContexte(HFSessionContext.class).getId();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEvaluable()
  {
    return true;
  }

  /**
   * Renvoie le type de la source de données de l'état.
   * 
   * @return Le type de la source de données.
   */
  final int getTypeSourceDonnees()
  {
    return typeSourceDonnees;
  }

  /**
   * Renseigne le type de la source de données de l'état.
   * 
   * @param _nTypeSourceDonnees
   *          Le type de la source de données.
   */
  protected final void setTypeSourceDonnees(int _nTypeSourceDonnees)
  {
    typeSourceDonnees = _nTypeSourceDonnees;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public HFSessionContext getHFContext()
  {
    return hfContext;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean isTraitementVide(long lQuidControle, int nCodeTraitement)
  {
    // Resolves the QUID to this report or a cached child; an element that is not a Source yields
    // false.
    UIElement objControle = getFilsByQuid(lQuidControle);
    
    AssertChecks.assertNotNull(objControle, messageKeys[1]);
    
    if(objControle instanceof Source)
    {
      return ((Source) objControle).isTraitementVide(decodeIndex(nCodeTraitement));
    }
    
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final WDObjet executerTraitement(long lQuidControle, int nCodeTraitement, WDObjet[] tParametres, long lIdTraitement)
  {
    WDObjet retour = null;
    UIElement objControle = getFilsByQuid(lQuidControle);
    
    AssertChecks.assertNotNull(objControle, messageKeys[7] + lQuidControle);
    
    if(objControle != null)
    {
      // Sets the native current process id for the call and restores the previous one after it,
      // even on exceptions; a previous id of 0 is not restored.
      long lIdParent = WDJNIHelper.setTraitementCourant(lIdTraitement);
      try
      {
        // The packed code is reduced to its 16-bit index before dispatch.
        retour = objControle.appelPCode(decodeIndex(nCodeTraitement), tParametres);
      }
      finally
      {
        if(lIdParent != 0)
          WDJNIHelper.setTraitementCourant(lIdParent);
      }
    }
    
    return retour;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNomType()
  {
    return LocalizedMessages.formatMessage(messageKeys[0], new String[0]);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setProp(EWDPropriete _nCodePropriete, WDObjet _wdValeur)
  {
    switch (_nCodePropriete)
      {
      case PROP_VALEURRENVOYEE:
        // Stores getClone() of the value; print returns it in place of the native result.
        valeurRenvoyee = _wdValeur.getClone();
        break;
      default:
        super.setProp(_nCodePropriete, _wdValeur);
      }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected WDObjet executerTraitement(int index)
  {
    // Index 15 calls trtLectureDonnees, 2 trtFermeture, 16 trtFiltre, and 0 assigns the globals;
    // other indexes go to the superclass.
    switch(index)
      {
      case 15:
        return trtLectureDonnees();
      case 2:
      {
        // The closing result replaces valeurRenvoyee only when non-null and not void; the process
        // itself returns null.
        WDObjet val = trtFermeture();
        
        // Si la procédure de fermeture restitue une valeur elle est prise en compte
        if((val != null) && !val.isVoid())
          valeurRenvoyee = val;
        
        return null;
      }
      case 16:
        return trtFiltre();
      case 0:
      {
        // Removes the bound parameters from the front and passes the rest to declarerGlobale.
        // Example: both bounds and 4 parameters give len 2, copying parameters[2] and [3]; with no
        // bounds the array is passed as is; with both bounds and 1 parameter len is -1 and the
        // whole array is passed; null or empty gives an empty array.
        WDObjet[] tParamLibre = new WDObjet[0];
        if((parameters != null) && (parameters.length > 0))
        {
          int len = parameters.length;
          
          if(isAvecBorneMin())
          {
            len--;
          }
          if(isAvecBorneMax())
          {
            len--;
          }
          if((len != parameters.length) && (len >= 0))
          {
            tParamLibre = new WDObjet[len];
            System.arraycopy(parameters, parameters.length - len, tParamLibre, 0, len);
          }
          else
          {
            tParamLibre = parameters;
          }
        }
        
        // Affectation des variables globales de l'état
        declarerGlobale(tParamLibre);
        
        return null;
      }
      default:
        return super.executerTraitement(index);
      }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void runAutoProc()
  {
    // Rien à faire ici

  }

  public final void checkImpression()
  {
    // Reports an error when called outside a print run.
    if (!isPrinting())
    {
      WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messageKeys[6], getName()));
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public WDObjet getValeur()
  {
    // The report's value is its name as a string.
    return new WDChaine(getName());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setQueryParam(WDObjet... _parametres)
  {
    // Same order as setQueryParamWithConnection, without the count and reserved arguments.
    initialiserEtat();
    
    try
    {
      WDJNIHelper.appelerFonction(21, 44, this, getName(), _parametres);
    }
    catch (WDJNIException e)
    {
      WDErreurManager.signalerErreurJNI(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public WDObjet getProp(EWDPropriete _nCodePropriete)
  {
    switch (_nCodePropriete)
      {
      case PROP_VALEURRENVOYEE:
        // Falls back to the superclass value until a return value has been set.
        return (valeurRenvoyee != null) ? valeurRenvoyee : super.getProp(_nCodePropriete);
      default:
        return super.getProp(_nCodePropriete);
      }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IWDEtat getEtatByName(String _sIdentifiantEtat)
  {
    // Looks the identifier up in the current call context's project.
    return WDAppelContexte.getContexte().getProjet().findEtat(_sIdentifiantEtat);
  }

  // Le code de traitement porte le type dans ses 16 bits de poids fort et l'index dans les 16 bits de poids faible
  private int decodeIndex(int _code)
  {
    // Example: 0x00050003 gives type 5 and index 3; the short cast turns a low half of 0xFFFF into
    // -1.
    int nCodeType = (_code & 0xFFFF0000) >> 16;
    AssertChecks.assertEquals(nCodeType, 5L, messageKeys[3]);

    return (short) (_code & 0xFFFF);
  }

  /**
   * Renvoie la variable globale passée en paramètre.
   * 
   * @param _sIdentifiant
   *          Identifiant de la variable à renseigner
   * @return La variable globale qui porte le nom passé en paramètre.
   */
  @Override
  public WDObjet findGlobalVar(final String _sIdentifiant)
  {
    // Null before any global variable has been added.
    return (globalVars != null) ? globalVars.get(_sIdentifiant) : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isGroupable()
  {
    return false;
  }

  @Override
  public HFContextListener getElementProjet()
  {
    return this;
  }

  /**
   * The report's own QUID maps to itself; any other QUID goes through the child cache, created on
   * first use and cleared by release.
   */
  private final UIElement getFilsByQuid(long _lQuid)
  {
    UIElement objControle = null;
    
    if(getQUID() == _lQuid)
    {
      objControle = this;
    }
    else
    {
      if(filsById == null)
      {
        filsById = new EtatFilsCache(this);
      }
      
      objControle = filsById.getOrCreate(_lQuid);
    }
    return objControle;
  }

  /**
   * Changes the array in place by XOR with a key that repeats every five positions, then interns
   * the resulting string.
   */
  private static String decrypt(char[] _chars)
  {
    int length = _chars.length;
    for (int i = 0; i < length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 121;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 80;
          break;
      }
      _chars[i] = (char) (_chars[i] ^ key);
    }
    return new String(_chars).intern();
  }

  /**
   * A one-character input is first XORed with 0x50; inputs of any other length are left unchanged.
   */
  private static char[] toCharArrayKey(String _s)
  {
    char[] chars = _s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x50;
    }
    return chars;
  }

  /**
   * Message keys used by position for the errors and assertions in this class, built once when the
   * class loads.
   */
  private static final String[] messageKeys= {
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
    decrypt( toCharArrayKey("")),
  };
}
