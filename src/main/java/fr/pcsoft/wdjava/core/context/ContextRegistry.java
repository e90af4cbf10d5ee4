package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.task.DbHandleProvider;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.thread.WDThread;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Registre des contextes d'exécution ({@link Contexte}) : une instance globale partagée
 * et, selon l'application, une instance propre à chaque {@link fr.pcsoft.wdjava.thread.WDThread}.
 * Fournit aussi l'ouverture des {@link WDContexte} avec leurs contrôles optionnels.
 *
 * @see Contexte
 */
public class ContextRegistry {
	private static final String TXT_01 = decodeChars(encodeChars(""));
	private static final String TXT_02 = decodeChars(encodeChars(""));
	private static final String TXT_03 = decodeChars(encodeChars(""));
	private static final String TXT_04 = decodeChars(encodeChars(""));
	private static final String TXT_05 = decodeChars(encodeChars(""));
	private static final String TXT_06 = decodeChars(encodeChars(""));
	private static final String TXT_07 = decodeChars(encodeChars(""));
	private static final String TXT_08 = decodeChars(encodeChars(""));
	private static final String TXT_09 = decodeChars(encodeChars(""));
	private static final String TXT_10 = decodeChars(encodeChars(""));
	private static final String TXT_11 = decodeChars(encodeChars(""));
	private static final String TXT_12 = decodeChars(encodeChars(""));
	private static final String[] MESSAGES = {TXT_01, TXT_02, TXT_03, TXT_04, TXT_05, TXT_06, TXT_07, TXT_08, TXT_09, TXT_10, TXT_11, TXT_12};

	/** Transmis comme premier indicateur à l'ouverture du {@link WDContexte}. */
	public static final int FLAG_PRIMARY = 1;

	/** Transmis comme second indicateur à l'ouverture du {@link WDContexte} ; inverse aussi l'argument passé à {@link WDJNIHelper} avec {@link #FLAG_JNI}. */
	public static final int FLAG_SECONDARY = 2;

	/** Déclenche une erreur si {@link ApplicationRuntime#isSingleInstance()} est vrai. */
	public static final int FLAG_CHECK_DB = 4;

	/** Déclenche une erreur si le contexte est ouvert hors du thread principal. */
	public static final int FLAG_CHECK_THREAD = 8;

	/** Initialise {@link WDJNIHelper} à l'ouverture du contexte. */
	public static final int FLAG_JNI = 16;

	/** Déclenche une erreur si l'application est en arrière-plan sans y être autorisée. */
	public static final int FLAG_CHECK_MAIN = 32;

	/** Avec {@link #openContextFull(String, int, int, int)}, le contrôle de version est sauté si {@link ApplicationRuntime#isDeviceOwner()} est vrai. */
	public static final int FLAG_ACTIVATE_ONLY = 64;

	/** Instance globale du registre. */
	private static final ContextRegistry INSTANCE = new ContextRegistry();

	/** Contextes enregistrés, indexés par leur classe. */
	private HashMap<Class<? extends Contexte>, Contexte> contexts = new HashMap<>(6);

	/**
	 * Libère tous les contextes portés par le registre et vide la table associative.
	 */
	public void releaseContexts(){
		if(contexts != null){
			Iterator<Contexte> i=contexts.values().iterator();
			while(i.hasNext()){
				i.next().release();
			}
			contexts.clear();
			contexts=null;
		}
	}

	/**
	 * Recherche sans créer un contexte déjà enregistré dans ce registre.
	 *
	 * @param clazz type du contexte recherché.
	 * @param <T>   type du contexte retourné.
	 * @return l'instance enregistrée ou {@code null} si aucune ne correspond à {@code clazz}.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Contexte> T peekContext(Class<T> clazz) throws IllegalArgumentException{
		if(clazz==HFSessionContext.class){
			return (T)resolveHFContext(false);
		}
		return (T)contexts.get(clazz);
	}

	/**
	 * Ouvre le contexte d'appel courant puis effectue les contrôles demandés.
	 * <li>{@link #FLAG_PRIMARY} et {@link #FLAG_SECONDARY} sont transmis à l'ouverture du contexte.</li>
	 * <li>{@link #FLAG_CHECK_DB} déclenche une erreur si l'application est en instance unique.</li>
	 * <li>{@link #FLAG_CHECK_THREAD} déclenche une erreur hors du thread principal.</li>
	 * <li>{@link #FLAG_JNI} initialise {@link WDJNIHelper}.</li>
	 * <li>{@link #FLAG_CHECK_MAIN} déclenche une erreur si l'application est en arrière-plan sans y être autorisée.</li>
	 * @param taskId Identifiant du contexte
	 * @param flag combinaison des flags ci-dessus
	 * @return WDContexte le contexte ouvert
	 */
	public static WDContexte openContext(String taskId, int flag){
		boolean cree=(flag&FLAG_SECONDARY)>0;
		WDContexte ctx=ContextRegistry.openContextRaw(taskId, (flag&FLAG_PRIMARY)>0, cree);
		if( (flag&FLAG_CHECK_DB)>0 ){
			try {
				if( ApplicationRuntime.getInstance().isSingleInstance() ){
					WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[5]));
				}
			}
			catch (IllegalArgumentException e){
				throw e;
			}
		}
		if( (flag&FLAG_CHECK_THREAD)>0 ){
			// Le contexte ne doit pas être ouvert hors du thread principal
			if( !UiThreadDispatcher.isMainThread() ){
				Thread th=Thread.currentThread();
				try {
					if( th instanceof WDThread &&((WDThread)th).getCurrentObject()!=null ){
						WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[6], LocalizedMessages.getMessage(taskId)));
					}
					else {
						WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[8]));
					}
				}
				catch (IllegalArgumentException e){
					throw e;
				}
			}
		}
		if( (flag&FLAG_JNI)>0 ){
			WDJNIHelper.initialize(!cree);
		}
		if( (flag&FLAG_CHECK_MAIN)>0 ){
			ApplicationRuntime appWD=ApplicationRuntime.getInstance();
			if( appWD.isInBackground() && !appWD.isLockTaskAllowed() ){
				WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[7]));
			}
		}
		return ctx;
	}

	/**
	 * Résout le contexte HyperFile (SessionContext) applicable.
	 * <p>
	 * Ordre de résolution :<br>
	 * 1. Contexte déjà enregistré dans ce registre (ou, pour l'instance globale, celui du gestionnaire de tâche courant).<br>
	 * 2. Remontée des éléments du {@link WDContexte} jusqu'à en trouver un qui porte un contexte HyperFile,
	 * ou jusqu'à l'ensemble de l'élément atteint (à défaut le projet principal).<br>
	 * 3. Création via {@link #createInstance(Class)} lorsque {@code canCreate} est vrai.
	 * <p>
	 * Hors instance globale, un sous-contexte est créé puis enregistré dans ce registre.
	 *
	 * @param canCreate autorise la création si aucun contexte n'est trouvé.
	 * @return la session HyperFile ou {@code null} si elle n'existe pas et n'a pas pu ou dû être créée.
	 */
	private HFSessionContext resolveHFContext(boolean canCreate){
		boolean global=isGlobalInstance();
		if( !global ){
			HFSessionContext local=(HFSessionContext)contexts.get(HFSessionContext.class);
			if( local!=null ){
				return local;
			}
			else if( !canCreate ){
				return null;
			}
		}
		else {
			HFSessionContext ctx=(HFSessionContext)contexts.get(HFSessionContext.class);
			if( ctx!=null ){
				return ctx;
			}
			else {
				DbHandleProvider dbpth=UiThreadDispatcher.getTaskHandler();
				if( dbpth!=null ){
					// Le gestionnaire est retiré le temps de l'appel puis remis en place
					UiThreadDispatcher.setTaskHandler(null);
					try{
						return dbpth.getDbHandle();
					}
					finally{
						UiThreadDispatcher.setTaskHandler(dbpth);
					}
				}
			}
		}
		WDContexte ctx=getOrCreate(WDContexte.class);
		HFContextListener ensRef=ctx.getRootElement();
		HFSessionContext qfloc=null;
		IWDEnsembleElement spe;

		int depth=0;
		while(true){
			if( ensRef==null || (qfloc=ensRef.getHFContext())!=null ){
				spe=null;
				break;
			}
			depth++;
			HFContextListener qfr=ctx.getParentElement(ensRef, depth);
			if( qfr!=null && qfr.getEnsemble()==ensRef.getEnsemble() ){
				ensRef=qfr;
				continue;
			}
			spe=ensRef.getEnsemble();
			break;
		}
		if( qfloc==null ){
			if( spe==null ){
				spe=ApplicationRuntime.getInstance().getMainProject();
			}
			qfloc=spe.getHFContext();
			if( qfloc==null ){
				// Le contexte n'a pas encore été créé
				if( !canCreate ){
					return null;
				}
				qfloc=createInstance(HFSessionContext.class);
				if( qfloc==null ){
					return null;
				}
				spe.onCreateHFContext(qfloc);
			}
		}
		if( !global ){
			// Sous-contexte propre à ce registre, qui tient compte de l'objet courant du thread
			boolean isru=false;
			Thread th=Thread.currentThread();
			try {
				if( th instanceof WDThread ){
					WDObjet elt=( (WDThread)th ).getCurrentObject();
					if( elt!=null ){
						isru=true;
					}
				}
			}
			catch (IllegalArgumentException e){
				throw e;
			}
			qfloc=(HFSessionContext)qfloc.createSubContexte(isru);
			registerContext(qfloc);
			return qfloc;
		}
		return qfloc;
	}

	/**
	 * Instancie le contexte {@code taskId} via la {@link fr.pcsoft.wdjava.core.context.ContexteFactory}
	 * portée par un champ statique public de sa classe. Les échecs sont journalisés via {@code AssertChecks}.
	 *
	 * @param taskId type du contexte à instancier.
	 * @param <T>    type exact demandé.
	 * @return une nouvelle instance ou {@code null} en cas d'échec.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Contexte> T createInstance(Class<T> taskId){
		try{
			if( taskId==HFSessionContext.class ){
				taskId=(Class<T>) Class.forName(MESSAGES[4]);
			}
			// Retrouve le champ statique de la classe demandée qui porte son usine (par son type)
			Field f=null;
			for(Field c : taskId.getFields()) if(ContexteFactory.class.isAssignableFrom(c.getType())) f=c;
			ContexteFactory<T> cbc=(ContexteFactory<T>)f.get( null );
			return cbc.create();
		}
		catch(Exception _ex1){
			AssertChecks.logError(MESSAGES[0]+taskId.getName(),_ex1);
		}
		return null;
	}

	/**
	 * Ouvre le contexte d'appel courant.
	 * @param taskId Identifiant du contexte
	 * @param flag premier indicateur transmis à l'ouverture
	 * @return WDContexte le contexte ouvert
	 */
	public static WDContexte openContextFlag(String taskId, boolean flag){
		return ContextRegistry.openContextRaw(taskId, flag, false);
	}

	/**
	 * Enregistre le contexte {@code context} sous la clé {@code key}.
	 *
	 * @param key     classe servant de clé.
	 * @param context instance à enregistrer ({@code null} supprime l'entrée correspondante).
	 */
	public final void setContext(Class<? extends Contexte> key,Contexte context){
		if(context == null){
			try {
				contexts.remove(key);
			}
			catch (IllegalArgumentException e){
				throw e;
			}
		}
		else {
			contexts.put(key, context);
		}
	}

	/**
	 * Ouvre un contexte comme {@link #openContext(String, int)} puis vérifie le niveau de système requis.
	 * @param taskId Identifiant du contexte
	 * @param flag flags d'ouverture
	 * @param checkId niveau requis ({@code -1} : aucun contrôle)
	 * @return WDContexte le contexte ouvert
	 */
	public static WDContexte openContextChecked(String taskId,int flag,int checkId){
		WDContexte ctxt=ContextRegistry.openContext(taskId, flag);
		// verif de l'activation
		validateTaskId(checkId);
		return ctxt;
	}

	/**
	 * Retourne le contexte enregistré pour {@code contextKey} et le crée si nécessaire.
	 * <p>
	 * Le contexte HyperFile passe par {@link #resolveHFContext(boolean)} ; les autres sont créés via
	 * {@link #createInstance(Class)} puis placés dans {@link #contexts}. En cas d'échec de création,
	 * {@code null} est retourné.
	 * </p>
	 *
	 * @param contextKey classe de contexte recherché
	 * @param <T>        type exact déclaré
	 * @return une instance enregistrée (nouvelle ou existante) ou {@code null} en cas d'échec.
	 */
	public <T extends Contexte> T getOrCreate(Class<T> contextKey) throws IllegalArgumentException{
		try {
			if(contextKey == HFSessionContext.class){
				return (T)resolveHFContext(true);
			}
		}
		catch (IllegalArgumentException e){
			throw e;
		}
		Contexte ctx=contexts.get(contextKey);
		if(ctx == null){
			// aucun trouvé donc on le crée en fonction de la clé
			ctx=createInstance(contextKey);
			try {
				AssertChecks.assertNotNull(ctx, MESSAGES[0]+contextKey.getName());
				if(ctx != null){
					contexts.put(contextKey,ctx);
				}
			}
			catch (IllegalArgumentException e){
				throw e;
			}
		}
		return (T)ctx;
	}

	/**
	 * Déclenche une erreur si le niveau de système requis n'est pas atteint ({@code -1} : aucun contrôle).
	 */
	private static void validateTaskId(int taskId) {
		if ( taskId != -1 ){
			try {
				if(DeviceUtils.isSdkAtLeast(taskId)){
					return;
				}
			}
			catch (IllegalArgumentException e){
				throw e;
			}
			if(DeviceUtils.getPlatform() == PlatformType.ANDROID){
				WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[2]));
			}
			else {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[1]));
			}
		}
	}

	/**
	 * Ouvre le contexte d'appel courant puis vérifie le niveau de système requis.
	 * @param contextName Identifiant du contexte
	 * @param isLocal premier indicateur transmis à l'ouverture
	 * @param isSecondary second indicateur transmis à l'ouverture
	 * @param taskId niveau requis ({@code -1} : aucun contrôle)
	 * @return WDContexte le contexte ouvert
	 */
	public static WDContexte openContextWithCheck(String contextName, boolean isLocal, boolean isSecondary, int taskId){
		WDContexte ctxt=ContextRegistry.openContextRaw(contextName, isLocal, isSecondary);
		// verif de l'activation
		validateTaskId(taskId);
		return ctxt;
	}

	/**
	 * Enregistre un contexte sous sa classe (ou sous {@link HFSessionContext} pour un contexte HyperFile)
	 * après avoir libéré celui qui occupait déjà cette place.
	 * <p>
	 * Un contexte HyperFile ne doit pas être enregistré dans l'instance globale.
	 * </p>
	 *
	 * @param context contexte à enregistrer.
	 */
	public void registerContext(Contexte context){
		boolean isHF = context instanceof HFSessionContext;
		try {
			AssertChecks.assertTrue(!isGlobalInstance() || !isHF,MESSAGES[11]);
		}
		catch (IllegalArgumentException e){
			throw e;
		}
		Contexte oldValue=contexts.get(context.getClass());
		try {
			AssertChecks.assertNull(oldValue,MESSAGES[10]);
			if(oldValue!=null){
				oldValue.release();
			}
		}
		catch (IllegalArgumentException e){
			throw e;
		}
		contexts.put(isHF ? HFSessionContext.class : context.getClass(),context);
	}

	/**
	 * Ouvre le contexte d'appel courant avec le premier indicateur actif.
	 * @param taskId Identifiant du contexte
	 * @return WDContexte le contexte ouvert
	 */
	public static WDContexte openContextDefault(String taskId){
		return ContextRegistry.openContextFlag(taskId, true);
	}

	/** Ouvre le contexte d'appel courant avec le premier indicateur actif (comme {@link #openContextDefault(String)}). */
	public static WDContexte openContexte(String taskId){
		return openContextDefault(taskId);
	}

	/** Comme {@link #openContextDefault(String)}. */
	public static WDContexte enter(String taskId){
		return openContextDefault(taskId);
	}

	/** Comme {@link #openContextRaw(String, boolean, boolean)}. */
	public static WDContexte enter(String taskId, boolean flag, boolean isLocal){
		return openContextRaw(taskId, flag, isLocal);
	}

	/** Comme {@link #openContext(String, int)}. */
	public static WDContexte openContextFlag(String taskId, int flag){
		return openContext(taskId, flag);
	}

	/** Comme {@link #openContext(String, int)}. */
	public static WDContexte openContexte(String taskId, int flag){
		return openContext(taskId, flag);
	}

	/** Comme {@link #openContext(String, int)}. */
	public static WDContexte enterWithOptions(String taskId, int flag){
		return openContext(taskId, flag);
	}

	/** Comme {@link #openContext(String, int)}. */
	public static WDContexte checkContexte(String taskId, int flag){
		return openContext(taskId, flag);
	}

	/** Comme {@link #openContextChecked(String, int, int)}. */
	public static WDContexte openContexteChecked(String taskId, int flag, int checkId){
		return openContextChecked(taskId, flag, checkId);
	}

	/** Enregistre le contexte HyperFile dans ce registre : voir {@link #registerContext(Contexte)}. */
	public void attach(HFSessionContext context){
		registerContext(context);
	}

	public final Contexte replaceContext(Class<? extends Contexte> key,Contexte newValue){
		return contexts.put(newValue.getClass(), newValue);
	}

	/**
	 * Retourne le registre à utiliser pour le thread courant.
	 * <p>
	 * Lorsque {@link ApplicationRuntime#isStopped()} est vrai, un {@link fr.pcsoft.wdjava.thread.WDThread}
	 * fournit son propre registre ; dans tous les autres cas, l'instance globale {@link #INSTANCE} est retournée.
	 * </p>
	 *
	 * @return le registre à utiliser pour le thread en cours.
	 */
	public static final ContextRegistry current(){
		if(ApplicationRuntime.getInstance().isStopped()){
			Thread th=Thread.currentThread();
			try {
				if(th instanceof WDThread){
					// Registre propre au thread
					return ((WDThread)th).getContextRegistry();
				}
			}
			catch (IllegalArgumentException e){
				throw e;
			}
			return ContextRegistry.getInstance();
		}
		else {
			return getInstance();
		}
	}

	/**
	 * Indique si ce registre est l'instance globale.
	 *
	 * @return {@code true} si l'appelant est {@link #INSTANCE}.
	 */
	private boolean isGlobalInstance(){
		return this == INSTANCE;
	}

	public static WDContexte openContextRaw(String taskId, boolean flag,boolean isLocal){
		WDContexte ctx=WDAppelContexte.getContexte();
		ctx.open(taskId, flag, isLocal);
		return ctx;
	}

	private static void checkContext(WDContexte ctxt, int checkId) {
		// verif de l'activation
		try{
			if(  !DeviceUtils.isSdkAtMost(checkId) && DeviceUtils.getPlatform() == PlatformType.ANDROID ){
				WDErreurManager.raiseError(LocalizedMessages.getMessage(MESSAGES[9], ctxt.getDescription()));
			}
		}
		catch(IllegalArgumentException _ex1){
			throw _ex1;
		}
	}

	/**
	 * Ouvre un contexte comme {@link #openContext(String, int)}, vérifie le niveau de système requis puis,
	 * sauf si {@link #FLAG_ACTIVATE_ONLY} est demandé et que {@link ApplicationRuntime#isDeviceOwner()} est vrai,
	 * le niveau maximal admis.
	 * @param taskId Identifiant du contexte
	 * @param flag flags d'ouverture
	 * @param checkId niveau requis ({@code -1} : aucun contrôle)
	 * @param lockRecord niveau maximal admis sous Android
	 * @return WDContexte le contexte ouvert
	 */
	public static WDContexte openContextFull(String taskId,int flag,int checkId,int lockRecord){
		WDContexte ctxt=ContextRegistry.openContext(taskId, flag);
		validateTaskId(checkId);
		if(  ( flag & FLAG_ACTIVATE_ONLY ) ==0 || !ApplicationRuntime.getInstance().isDeviceOwner() ){
			checkContext(ctxt, lockRecord);
		}
		return ctxt;
	}

	/**
	 * Retourne l'instance globale du registre.
	 *
	 * @return l'instance globale.
	 */
	public static ContextRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Recherche le contexte {@code clazz} dans les registres des threads courant puis parents,
	 * à défaut dans le registre global (avec création), et en retourne un sous-contexte.
	 *
	 * @param <T> type du contexte
	 * @param clazz classe du contexte
	 * @param readOnly transmis à la création du sous-contexte
	 * @return le sous-contexte ou {@code null} si aucun contexte n'est disponible
	 */
	public static final <T extends Contexte> T getContextOf(Class<T> clazz,boolean readOnly){
		Thread th = Thread.currentThread();
		WDThread wdth=null;
		try {
			if( th instanceof WDThread ){
				wdth=(WDThread)th;
			}

			Contexte initCtxt=null;
			while(wdth != null && initCtxt == null){
				initCtxt=wdth.getContextRegistry().peekContext(clazz);
				// On remonte au thread parent
				wdth=wdth.getParent();
			}
			if(initCtxt == null){
				// aucun thread ne le porte : on passe par le registre global
				initCtxt=getInstance().getOrCreate(clazz);
			}
			return initCtxt != null ? (T)initCtxt.createSubContexte(readOnly) : null;
		}
		catch (IllegalArgumentException e){
			throw e;
		}
	}

	/**
	 * Décode une chaîne par XOR selon la position du caractère.
	 */
	private static String decodeChars(char[] c){
		for( int i=0,l=c.length; l>i; i++ ){
			char c2=c[i];
			switch( i % 5 ){
				case 0:
					c2^=0x1f;
					break;
				case 1:
					c2^=0x39;
					break;
				case 2:
					c2^=0x14;
					break;
				case 3:
					c2^=0x7e;
					break;
				case 4:
					c2^=0x22;
					break;
				default:
					break;
			}
			c[i] = c2;
		}
		return new String(c).intern();
	}

	/**
	 * Convertit la chaîne en tableau de caractères (le premier est modifié pour une chaîne de moins de deux caractères).
	 */
	private static char[] encodeChars(String name){
		char[] c=name.toCharArray();
		if( c.length==1 ){
			c[0]^=0x22;
		}
		return c;
	}

	/** Ouvre le contexte d'appel courant avec le premier indicateur actif (voir {@link #openContextDefault(String)}). */
	public static WDContexte openContext(String taskId){
		return openContextDefault(taskId);
	}
}
