/*
 * Holds the runtime state of a running application: its lifecycle state, main project and loaded
 * sub-projects, the stack of open windows, the active language and charset, the working directory,
 * and a list of callback listeners. Lookups for reports, windows and procedure collections check
 * the project of the current call context first, then the other projects yielded by a
 * WDProjetIterator. start declares resources, picks a language, may run a startup check, and then
 * initializes the main project. terminate runs the main project's term code when asked, closes the
 * context, releases the projects, notifies listeners in reverse order and calls onTerminated.
 * Changes to the encoding, pending name, language and directory are pushed to the registered
 * LanceurCallbackAdapter listeners.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.PlainError;
import fr.pcsoft.wdjava.core.exception.UIComponentError;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.service.ForegroundService;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WebEvent;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.error.WDException2;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.gpwauth.GpwSession;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the platform-dependent parts: readiness, service access, single-instance mode,
 * the startup check and its preparation, file locations, names, and the hook run after
 * termination.
 */
public abstract class ApplicationBase
{

   /**
    * Message texts for assertions, logs and localized errors are built once when the class loads,
    * each by passing it through toXoredChars and then decryptChars. They are referred to below
    * only by index.
    */
   private static final String[] STRINGS = {
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")),
         decryptChars(toXoredChars("")) };

   /**
    * One-based position, in the main project's languages array, of the language last applied; -1
    * until setLanguage finds a match. Being static, it is shared by all instances, and setLanguage
    * returns early when the requested language already sits at this index.
    */
   private static int lastLanguageIndex = -1;

   /**
    * isLaunched, isRunning and isLaunchedAndActive compare against the enum's declaration order,
    * so that order matters. Once the state is CRASHED, setState refuses any further change.
    */
   private ApplicationState     state = ApplicationState.NOT_LAUNCHED;
   /**
    * Starts as the JVM default charset; setEncoding replaces it only with names that
    * Charset.isSupported accepts.
    */
   private String charsetName = Charset.defaultCharset().name();
   /**
    * nextId pre-increments this, so the first id handed out is 1.
    */
   private int idCounter = 0;
   /**
    * enterLock increments this and getSessionCount reads it; nothing in this class decrements it.
    */
   private int sessionCount = 0;
   /**
    * markStopped sets this and nothing here resets it.
    */
   private boolean stopped = false;
   protected File workingDirectory = null;

   protected WDProjet mainProject = null;
   /**
    * Created lazily as a LinkedList by loadSubProject, which adds a class only when no loaded
    * project already has exactly that class.
    */
   List<WDProjet> loadedProjects = null;

   /**
    * Windows in the order they were added. The last element counts as the current window, and
    * closeOpenWindows walks the list from the end.
    */
   protected ArrayList<FenetreComponent> windows = new ArrayList<FenetreComponent>(5);

   /**
    * Created on the first putWeakWindow call with capacity 16. Entries only hold weak references,
    * so hasWeakWindow can be true while containsWindow(String) returns null for a window that has
    * been collected.
    */
   private WebEvent<WeakReference<FenetreComponent>> weakWindows = null;
   /**
    * While this is non-zero, handleError ignores errors, and openWindow does not end the
    * application when there is no window to open.
    */
   private int lockCount = 0;
   /**
    * setPendingName sets this; consumePendingName returns it once and clears it.
    */
   private String pendingName = null;
   private List<LanceurCallbackAdapter> listeners = null;
   /**
    * Counts addWindow calls. removeWindow leaves it unchanged, so it is a running total, not the
    * number of windows open now.
    */
   protected int windowCount = 0;
   private int flags = 0;

   /**
    * The context project is searched first, so its own report wins over a report with the same
    * name in another project. The loop then skips that project so it is not searched twice.
    * Returns null when no project has the report.
    */
   public final IWDEtat getEtat(String pFinalName)
   {
      WDProjet contextProject = WDAppelContexte.getContexte().getProjet();
      if (contextProject != null)
      {
         IWDEtat etat = contextProject.findEtat(pFinalName);
         if (etat != null)
            return etat;
      }
      Iterator<WDProjet> itProjet = new WDProjetIterator(this);
      while (itProjet.hasNext())
      {
         WDProjet projet = itProjet.next();
         if (projet != contextProject)
         {
            IWDEtat etat = projet.findEtat(pFinalName);
            if (etat != null)
               return etat;
         }
      }
      return null;
   }

   /**
    * Uses the same lookup order as getEtat and passes pRecursive unchanged to each project. The
    * local mainProject hides the field: it holds the project of the call context, not necessarily
    * the application's main project.
    */
   public final FenetreComponent getFenetre(String pName,
         boolean pRecursive)
   {
      WDProjet mainProject = WDAppelContexte.getContexte().getProjet();
      if (mainProject != null)
      {
         FenetreComponent window = mainProject.getFenetre(pName, pRecursive);
         if (window != null)
            return window;
      }
      Iterator<WDProjet> itProjet = new WDProjetIterator(this);
      while (itProjet.hasNext())
      {
         WDProjet projet = itProjet.next();
         if (projet != mainProject)
         {
            FenetreComponent window = projet.getFenetre(pName, pRecursive);
            if (window != null)
               return window;
         }

      }
      return null;
   }

   public void removeWeakWindow(String pName)
   {
      if (weakWindows != null)
         weakWindows.remove(pName);
   }

   /**
    * Instantiates the class through its no-argument constructor; only one main project is allowed,
    * so a second call throws IllegalStateException. A failed instantiation is logged and returns
    * false, and mainProject stays null, so the call can be made again.
    */
   protected boolean createMainProject(Class<? extends WDProjet> projet)
   {
      if (mainProject != null)
         throw new IllegalStateException(STRINGS[6]);
      try
      {
         mainProject = (WDProjet) projet.newInstance();
         return true;
      }catch (Exception e)
      {
         AssertChecks.logError(STRINGS[7],e);
      }
      return false;
   }

   /**
    * The index is clamped to [0, size]. For example, index 7 with 3 listeners appends at position
    * 3, and a negative index inserts at the front.
    */
   public final void insertListener(int index, LanceurCallbackAdapter lanceurCallback)
   {
      if (listeners == null)
         listeners = new ArrayList<LanceurCallbackAdapter>();
      if (index < 0)
         index = 0;
      int size = listeners.size();
      if (index > size)
         index = size;
      listeners.add(index, lanceurCallback);
   }

   /**
    * pEvent decides whether the main project's term code runs first. The state becomes TERMINATING
    * before the context closes, so isCrashedOrTerminating and isLaunchedAndActive already report
    * the shutdown while resources are released.
    */
   public void terminate(boolean pEvent)
   {
      if (pEvent && mainProject != null)
      {
         mainProject.term();
      }
      setState(ApplicationState.TERMINATING);
      WDContexte contexte = WDAppelContexte.getContexte();
      contexte.close();
      // Windows are force-closed here, without asking the user, only on Android.
      if (DeviceUtils.getPlatform() == PlatformType.ANDROID)
         closeOpenWindows(false, null);
      // A failure while releasing is logged and does not prevent onTerminated from running.
      try
      {
         if (mainProject != null)
            mainProject.release();
         releaseProjects();
      }catch (Exception e)
      {
         AssertChecks.logError(STRINGS[1],e);
      }
      onTerminated();
   }

   /**
    * A null name means the main project's first window, and a non-empty name is opened
    * non-modally. When no name results, the application ends itself, but only if no lock is held
    * and it is launched and not yet terminating. Any Throwable, including one thrown by terminate,
    * goes to WDErreurManager instead of the caller.
    */
   public final void openWindow(String pFinalName, WDObjet... pParams)
   {
      try
      {
         if (pFinalName == null)
            pFinalName = mainProject.getNomPremiereFenetre();
         if (!StringUtils.isEmpty(pFinalName))
         {
            mainProject.ouvre(ModeOuverture.NON_MODALE,pFinalName, pParams);
            return;
         }
         if (getLockCount() == 0 && isLaunchedAndActive())
            terminate(true);
      }catch (Throwable throwable)
      {
         WDErreurManager.handleError(throwable);
      }
   }

   public abstract boolean isReady();

   public void removeWindow(FenetreComponent pWindow)
   {
      // The removal happens while the assertion's argument is evaluated, so it takes place
      // whatever assertTrue then does with the result.
      AssertChecks.assertTrue(windows.remove(pWindow), STRINGS[14]);
   }

   /**
    * Stores the name first, then passes it to each listener's onMessage in registration order.
    */
   public final void setPendingName(String pPendingName )
   {
      pendingName = pPendingName;
      List<LanceurCallbackAdapter> lListener = listeners;
      if ( lListener != null )
      {
         for (LanceurCallbackAdapter listener : lListener)
         {
            listener.onMessage(pendingName);
         }
      }

   }


   /**
    * Uses the same context-first lookup order as getEtat and getFenetre.
    */
   public final WDCollProc getCollection(String pName)
   {
      WDProjet mainProjet = WDAppelContexte.getContexte().getProjet();
      if (mainProjet != null)
      {
         WDCollProc zero = mainProjet.getCollectionByName(pName);
         if (zero != null)
            return zero;
      }
      Iterator<WDProjet> itProjet = new WDProjetIterator(this);
      while (itProjet.hasNext())
      {
         WDProjet projet = itProjet.next();
         if (projet != mainProjet)
         {
            WDCollProc collection = projet.getCollectionByName(pName);
            if (collection != null)
               return collection;
         }
      }
      return null;
   }

   public final WDProjet getMainProject()
   {
      return mainProject;
   }

   public final void removeListener( LanceurCallbackAdapter pListener )
   {
      if ( listeners != null )
         listeners.remove(pListener);
   }

   /**
    * Walking backwards closes the most recent windows first, and the indices still to be visited
    * stay valid if closing a window removes it from this list. pCurrentWindow and windows that are
    * already closed are skipped. A UIComponentError from one window is swallowed, so the remaining
    * windows are still closed.
    */
   public final void closeOpenWindows(boolean pAskClosing, FenetreComponent pCurrentWindow)
   {
      for (int i = windows.size(); i > 0; i--)
      {
         FenetreComponent f = windows.get(i - 1);
         if (f != null && f.estOuverte() && f != pCurrentWindow)
         {
            try
            {
               f.ferme(true, pAskClosing, null);
            }catch (UIComponentError e)
            {
            }
         }
      }
   }

   /**
    * The language value reaches listeners through onProgress.
    */
   public final void notifyLanguageChanged(int pLanguage)
   {
      List<LanceurCallbackAdapter> lListener = listeners;
      if (lListener != null )
      {
         for (LanceurCallbackAdapter listener : lListener)
         {
            listener.onProgress(pLanguage);
         }
      }
   }


   /**
    * Releases the sub-projects, then the registry's contexts, and then calls onFinish on the
    * listeners from last to first, the reverse of the order in which they were registered.
    */
   private void releaseProjects()
   {
      if (loadedProjects != null)
      {
         for (WDProjet projet : loadedProjects)
         {
            projet.release();
         }
      }
      ContextRegistry.getInstance().releaseContexts();
      List<LanceurCallbackAdapter> lListener = listeners;
      if (lListener != null )
      {
         for (int i = lListener.size()-1; i >=0 ; i--)
         {
            lListener.get(i).onFinish();
         }
      }

   }

   public int getLockCount()
   {
      return lockCount;
   }

   /**
    * On a match in the main project's languages, this records the one-based index, switches the
    * charset to that language's code page unless the project is in ANSI mode, and reloads the
    * localized messages. Without a match, it tries a substitute ID once when pForce is set;
    * otherwise it applies the project's default language and moves the locale toward the requested
    * ID. Example: ID 9 is absent and pForce is true, so it recurses with 5 and pForce false; if 5
    * is also absent, that call applies the default language and sets the locale for 5.
    */
   public synchronized void setLanguage(int pLanguageID, boolean pForce)
   {
      WDProjet register = getMainProject();
      AssertChecks.assertNotNull(register,STRINGS[4]);
      if (register == null)
         return;
      int size =register.languages.length;
      for (int i = 1; i <= size; i++)
      {
         if (register.languages[i-1] == pLanguageID)
         {
            // This language is already active, so even the message reload is skipped.
            if (lastLanguageIndex == i)
               return;
            lastLanguageIndex = i;
            boolean lIsAnsi = register.isModeAnsi();
            if (!lIsAnsi)
            {
               int lLangueCodePage = register.codePages[i-1];
               try
               {
                  // A code page with no supported charset is logged, and the language change goes
                  // on with the previous encoding.
                  setEncoding(StringTable.getCharsetName(lLangueCodePage));
               }catch (WDException2 e)
               {
                  AssertChecks.logError(STRINGS[3],e);
               }
            }
            LocalizedMessages.loadProjectFile();
            return;
         }
      }
      // Starts equal to the request, so IDs the switch does not map are recognised as having no
      // substitute.
      int lLangueNoEquivalente = pLanguageID;
      // Forçage d'une langue équivalente pour certaines langues
      switch (pLanguageID)
      {
         case 2:
         case 4:
         case 10:
         case 30:
            lLangueNoEquivalente = 3;
            break;
         case 3:
            lLangueNoEquivalente = 2;
            break;
         case 9:
            lLangueNoEquivalente = 5;
            break;
         case 15:
            lLangueNoEquivalente = 14;
            break;
         case 22:
            lLangueNoEquivalente = 23;
            break;
         case 45:
            lLangueNoEquivalente = 7;
            break;
         case 7:
            lLangueNoEquivalente = 8;
            break;
         default :
            break;
      }
      // Si il a existe une equivalence alors on essaye de charger cette traduction
      if (lLangueNoEquivalente != pLanguageID && pForce)
         setLanguage(lLangueNoEquivalente,false);// Si non possible ou equivalence déjà testée alors on charge le DL du projet
      else
      {
         // Et si après tout cela cela n'a toujours pas marché alors on charge le DL du projet
         setLanguage(register.getDefaultLanguage(), pForce);
         // Et on adopte la locale la plus proche possible
         if (LocalizedMessages.localeForCode(pLanguageID) != LocalizedMessages.getCurrentLocale())
            LocalizedMessages.setLocale(pLanguageID);
      }
   }

   /**
    * The window added here becomes the one getCurrentWindow returns.
    */
   public void addWindow(FenetreComponent pWindow)
   {
      windowCount++;
      windows.add(pWindow);
   }

   /**
    * Asserts that the state really changes. While CRASHED, every change is ignored, so terminate
    * cannot overwrite a crash with TERMINATING.
    */
   protected final void setState(ApplicationState newState)
   {
      AssertChecks.assertNotSame(state, newState,STRINGS[11]);
      if (isCrashed())
         return;
      this.state = newState;
   }

   /**
    * Returns null both for an unknown name and for a window whose weak reference has been cleared.
    */
   public FenetreComponent containsWindow(String pName)
   {
      FenetreComponent result = null;
      if (weakWindows != null)
      {
         WeakReference<FenetreComponent> reference = weakWindows.get(pName);
         if (reference != null)
            result = reference.get();
      }
      return result;
   }

   public boolean isInBackground()
   {
      return state == ApplicationState.BACKGROUND;
   }

   /**
    * Validates the name before changing anything. An unsupported name raises a localized
    * WDException2, while a null or syntactically illegal name makes Charset.isSupported throw. On
    * success, listeners receive the new name through onWarning.
    */
   public final void setEncoding(String pENCODING) throws WDException2
   {
      if (!Charset.isSupported(pENCODING))
         throw new WDException2(LocalizedMessages.getMessage(STRINGS[0], new String[0]));
      charsetName = pENCODING;
      List<LanceurCallbackAdapter> lListeners = listeners;
      if (lListeners != null )
      {
         for (LanceurCallbackAdapter listener : lListeners)
         {
            listener.onWarning(pENCODING);
         }
      }
   }

   /**
    * Replaces any earlier entry under the same name. Only a weak reference is stored, so this map
    * does not keep the window alive.
    */
   public void putWeakWindow(String pName, FenetreComponent pWindow)
   {
      if (weakWindows == null)
      {
         weakWindows = new WebEvent<WeakReference<FenetreComponent>>(16);
      }
      weakWindows.put(pName, new WeakReference<FenetreComponent>(pWindow));
   }

   public void incrementLockCount()
   {
      lockCount++;
   }

   /**
    * Accepts the path only if it exists and is a directory, and returns its absolute form.
    * Listeners get onError only when a previous directory was set and differs from the new one, so
    * the first assignment notifies no one. A missing path or a non-directory throws FileError and
    * leaves the directory unchanged.
    */
   public final synchronized String changeDirectory(String pPath) throws FileError
   {
      File oldRepertoire = workingDirectory;
      File newRepertoire =  FileUtils.getFile(pPath);
      if (newRepertoire .exists() && newRepertoire.isDirectory())
      {
         pPath = newRepertoire.getAbsolutePath();
         workingDirectory = newRepertoire;
         if (oldRepertoire != null && workingDirectory.compareTo(oldRepertoire) != 0 && listeners != null)
         {
            for (LanceurCallbackAdapter listener : listeners)
            {
               listener.onError(pPath);
            }
         }
         return pPath;
      }
      throw new FileError(LocalizedMessages.getMessage(STRINGS[12], new String[0]));
   }

   /**
    * Returns the stored index when no sub-project is loaded or when the context runs the main
    * project. For a sub-project, it maps the active language ID into that project's own array: the
    * position of an exact match, else the position of its default language, else 1. Example:
    * active ID 5, sub-project languages {3, 7} with default 7, gives 2.
    */
   public final int getCurrentLanguageIndex()
   {
      int lLangueIndex = lastLanguageIndex;
      if (loadedProjects != null && !loadedProjects.isEmpty())
      {
         WDProjet currentProjet = WDAppelContexte.getContexte().getProjet();
         WDProjet mainProjet = getMainProject();
         if(currentProjet != mainProjet)
         {
            int lLangue = getLanguage();
            int lLangueDL = currentProjet.getDefaultLanguage();
            int lDefaut = 1;
            int size =currentProjet.languages.length;
            for (int i = 1; i <= size; i++)
            {
               int iValue =currentProjet.languages[i-1];
               if (iValue == lLangue)
                  return i;
               if (iValue == lLangueDL)
                  lDefaut =  i;
            }
            lLangueIndex = lDefaut;
         }
      }
      return lLangueIndex;
   }

   /**
    * Searches only the sub-projects and needs an exact class match; an instance of a subclass is
    * not returned.
    */
   public WDProjet getProject(Class<? extends WDProjet> projet)
   {
      if (loadedProjects != null)
      {
         for (WDProjet p : loadedProjects)
         {
            if (p.getClass() == projet)
               return p;
         }
      }
      return null;
   }

   /**
    * True only for states declared after STARTING.
    */
   public final boolean isRunning()
   {
      return state.compareTo(ApplicationState.STARTING) > 0;
   }

   public void setFlags(int flags)
   {
      this.flags = flags;
   }



   /**
    * Does nothing while a lock is held, before the application is running, or while a foreground
    * service runs, so in those cases the error neither escapes nor stops the application.
    * Otherwise a given exception is rethrown to the caller, and a null one ends the application
    * with term code.
    */
   public final void handleError(WDException pFinalException)
   {
      if (getLockCount() != 0 || !isRunning())
         return;
      ForegroundService serviceAdapter = getService(false);
      if (serviceAdapter != null && serviceAdapter.isRunning())
         return;
      if (pFinalException != null)
         throw pFinalException;
      this.terminate(true);
   }

   /**
    * Membership relies on indexOf, so it follows the windows' equals method.
    */
   public final boolean containsWindow(FenetreComponent pWindow)
   {
      return windows != null && windows.indexOf(pWindow) >= 0;
   }

   abstract public ForegroundService getService(boolean pOpen);

   abstract public boolean isSingleInstance();

   public final FenetreComponent getCurrentWindow()
   {
      return (windows.size() > 0) ? windows.get(windows.size() - 1) : null;
   }

   public final void notifyStarted()
   {
      List<LanceurCallbackAdapter> listeners = this.listeners;
      if ( listeners != null)
      {
         for (LanceurCallbackAdapter listener : listeners)
         {
            listener.onStart();
         }
      }
   }

   public final boolean isStopped()
   {
      return stopped;
   }

   public final boolean isCrashed()
   {
      return state == ApplicationState.CRASHED;
   }

   /**
    * Climbs from the working directory to its topmost ancestor and returns that path, cut down
    * when it ends with the STRINGS[8] text. workingDirectory must already be set.
    */
   public final String getRootDirectoryPath()
   {
      File r = workingDirectory.getParentFile();
      File rNext = workingDirectory;
      // When the working directory has no parent, rNext remains the directory itself.
      while (r != null)
      {
         rNext = r;
         r = r.getParentFile();
      }
      String lStringRepertoire = rNext.getPath();
      if (lStringRepertoire.endsWith(STRINGS[8]))
      {
         int p = lStringRepertoire.lastIndexOf("");
         lStringRepertoire = lStringRepertoire.substring(0,p + 1);
      }
      return lStringRepertoire;
   }

   /**
    * Each class is loaded once: a class already present returns true without creating a new
    * instance. A new project declares its resources and runs its initialization before it is
    * added, so a failure in either step is logged, returns false, and keeps it out of the list.
    */
   public final boolean loadSubProject(Class<? extends WDProjet> pClass)
   {
      AssertChecks.assertNotSame(pClass,mainProject, STRINGS[10]);
      try
      {

         if (this.loadedProjects != null )
         {
            for (WDProjet loadedProject : loadedProjects)
            {
               if (loadedProject.getClass() == pClass)
                  return true;
            }

         } else
            this.loadedProjects = new LinkedList<WDProjet>();

         WDProjet project = (WDProjet) pClass.newInstance();
         // Déclarations
         project.declarerRessources();
         // Exécution du code
         project.initialize();
         loadedProjects.add(project);
         return true;
      }catch (Exception e)
      {
         AssertChecks.logError(STRINGS[9],e);
         return false;
      }
   }

   /**
    * Runs only with a main project that is not yet running, and returns false otherwise. pForce is
    * true, so a substitute language may be tried. In client mode with the session enabled, a
    * failed startup check gives prepareStartup one chance, and a false result stops start before
    * initialization. A PlainError from initialize returns false; other exceptions reach the
    * caller.
    */
   public boolean start()
   {
      WDProjet main = getMainProject();
      if (mainProject != null && !isRunning())
      {
         main.declarerRessources();
         int languageID;
         if (main.isUseSystemLanguageOnStartup())
         {
            languageID = StringTable.getLocaleId(Locale.getDefault());
         }
         else
         {
            languageID = main.getDefaultLanguage();
         }
         setLanguage(languageID, true);
         boolean lTelemetrie = ApplicationProperties.getBoolean(AppOption.TLM, STRINGS[5], false);
         if (lTelemetrie)
         {
            WDTelemetrie.getInstance().start(null);
         }
         if (GpwSession.isEnabled() && GpwSession.isClientMode())
         {
            if (!checkStartupState())
            {
               if (!prepareStartup())
                  return false;
            }
         }
         try
         {
            main.initialize();
         }catch (PlainError e)
         {
            return false;
         }
         return true;
      }
      return false;
   }

   abstract protected boolean prepareStartup();

   abstract public String getApplicationId();

   abstract public boolean checkStartupState();

   public final boolean isApplicationOptionEnabled()
   {
      return ApplicationProperties.getBoolean(AppOption.APP, STRINGS[2], false);
   }

   public final void markCrashed()
   {
      setState(ApplicationState.CRASHED);
   }

   /**
    * Turns the stored one-based index back into a language ID. When no valid index is stored, such
    * as -1 before any match, it falls back to the first language. Needs a main project.
    */
   public synchronized int getLanguage()
   {
      return (lastLanguageIndex > 0 && lastLanguageIndex <= mainProject.languages.length) ? mainProject.languages[lastLanguageIndex - 1]
            : mainProject.languages[0];
   }

   public final void markStopped()
   {
      stopped = true;
   }

   /**
    * Reads and then clears, so each pending name is handed out only once.
    */
   public final String consumePendingName()
   {
      String name = pendingName;
      clearPendingName();
      return name;
   }

   public final boolean isCrashedOrTerminating()
   {
      return state == ApplicationState.CRASHED || state == ApplicationState.TERMINATING;
   }

   /**
    * Synchronized, so concurrent callers never get the same value.
    */
   public synchronized int nextId()
   {
      return ++idCounter;
   }

   public final boolean isOptionEnabled()
   {
      return ApplicationProperties.getBoolean(AppOption.APP, STRINGS[13], false);
   }

   abstract public File getProjectFile();

   abstract public File getDataDirectory();

   abstract public String getAppName();

   abstract public String getAppTitle();

   /**
    * Appends at the end by passing the current size as the insertion index.
    */
   public final void addListener( LanceurCallbackAdapter pListener )
   {
      insertListener(listeners != null ? listeners.size() : 0,pListener);
   }

   public final String getEncoding()
   {
      return charsetName;
   }

   /**
    * The iterator is backed by the list itself; adding or removing windows while it is in use
    * makes it throw ConcurrentModificationException.
    */
   public final Iterator<FenetreComponent> getWindowIterator()
   {
      if (windows == null)
         return null;
      return windows.iterator();
   }

   public final void exitLock()
   {
      lockCount--;
   }

   abstract protected void onTerminated();

   public void enterLock()
   {
      sessionCount++;
   }

   public final boolean isLaunched()
   {
      return state.compareTo(ApplicationState.NOT_LAUNCHED) > 0;
   }

   public final void clearPendingName()
   {
      pendingName = null;
   }

   public int getFlags()
   {
      return flags;
   }

   /**
    * True from the moment the application is launched until the state reaches TERMINATING or any
    * state declared after it.
    */
   public final boolean isLaunchedAndActive()
   {
      return state != ApplicationState.NOT_LAUNCHED && state.compareTo(ApplicationState.TERMINATING) < 0;
   }

   public final int getWindowCount()
   {
      return windowCount;
   }

   public boolean hasWeakWindow(String pName)
   {
      return weakWindows != null && weakWindows.containsKey(pName);
   }

   public final Iterator<WDProjet> getProjectIterator()
   {
      return new WDProjetIterator(this);
   }

   public final File getCurrentDirectory()
   {
      return workingDirectory;
   }

   public final int getSessionCount()
   {
      return sessionCount;
   }

   /**
    * XORs with 0x57 only when the string has exactly one character; any other length passes
    * through unchanged.
    */
   private static char[] toXoredChars(String pEncodedString)
   {
      char[] chars = pEncodedString.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 0x57;
      return chars;
   }

   // Décodage des chaînes par un masque qui dépend de la position du caractère
   private static String decryptChars(char[] chars)
   {
      // Works in place, with masks cycling 32, 51, 99, 66, 87 by position modulo 5, so positions 0
      // and 5 both use 32. XOR undoes itself, so running the same cycle again gives back the
      // input.
      int len = chars.length;
      for (int i = 0; len > i; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 32;
               break;
            case 1:
               mask = 51;
               break;
            case 2:
               mask = 99;
               break;
            case 3:
               mask = 66;
               break;
            default :
               mask = 87;
               break;
         }
         chars[i] ^= mask;
      }
      // Interned, so equal results share a single String instance.
      String intern = ((new String(chars))).intern();
      return intern;
   }

}
