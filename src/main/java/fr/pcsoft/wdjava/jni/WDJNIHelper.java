/*
 * Bridges Java code to the native engine. Each public method packs its arguments into an Object
 * array, in parameter order, and hands it to MoteurNatif: either through appeler, keyed by module
 * and function number, or through appelerSurObjet, keyed by an operation name and an object
 * identifier. It then converts the untyped result with one of the private helpers. Those helpers
 * never throw on an unexpected type; they fall back to 0, 0.0, false, an empty string or null. Two
 * per-thread values are kept: the native context identifier, created lazily by getContextId, and
 * the current processing identifier swapped by setTraitementCourant. notifyProgress alone catches
 * WDJNIException; the other methods that declare it let it reach their caller.
 */
package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.etat.WDEtat;
import fr.pcsoft.wdjava.thread.ManagedThread;
import fr.pcsoft.wdjava.ui.dessin.WDImageJNI;
import fr.pcsoft.wdjava.core.types.WDPoint;

/**
 * Passerelle vers la librairie native du framework.
 * <p>
 * Les fonctions natives sont désignées par leur module et leur numéro de fonction, les objets natifs
 * par leur identifiant. Chaque appel est transmis au moteur natif ; un appel en échec lève une
 * {@link WDJNIException} (ou, pour les appels dont l'appelant ne traite pas l'exception, est signalé
 * comme erreur non fatale et renvoie la valeur d'échec : 0, faux, chaîne vide ou null).
 */
public final class WDJNIHelper
{
	/**
	 * Identifiant du contexte natif de chaque thread.
	 */
	static final ThreadLocal<Long> db = new ThreadLocal<>();

	/**
	 * Traitement en cours (états) de chaque thread.
	 */
	private static final ThreadLocal<Long> traitementCourant = new ThreadLocal<>();

	/**
	 * Private and empty, so the class is used only through its static methods.
	 */
	private WDJNIHelper()
	{
	}

	//////////////////////////////////////////////////////////////////////////
	// Librairie et contextes

	/**
	 * @return vrai si la librairie native est chargée
	 */
	public static boolean isLoaded()
	{
		// Every availability check in this class ends here, so the answer comes entirely from
		// MoteurNatif.
		return MoteurNatif.estCharge();
	}

	/**
	 * Alias of isLoaded; both aliases return exactly what isLoaded returns.
	 */
	public static boolean isLibraryLoaded()
	{
		return isLoaded();
	}

	public static boolean isAvailable()
	{
		return isLoaded();
	}

	/**
	 * Prépare l'utilisation de la librairie native par le thread courant : son contexte natif est créé.
	 * @param nouveauContexte faux si le contexte d'appel existait déjà
	 */
	public static void initialize(boolean nouveauContexte)
	{
		// Without the loaded library nothing is created, so db stays unset for this thread and a
		// later getContextId call will create the context then.
		if (isLoaded())
		{
			// Called only for its side effect: the identifier is cached in db and, on a
			// ManagedThread, the release listener is registered. The returned value is not needed
			// here.
			getContextId();
		}
	}

	/**
	 * @return l'identifiant du contexte natif du thread courant, créé au premier appel (0 sans librairie native)
	 */
	public static long getContextId()
	{
		// The per-thread cache. A null means this thread has never asked for a context, and the
		// check runs on every call.
		Long id = db.get();
		if (id == null)
		{
			// Whatever the engine returns, 0 included, is boxed and cached. The null test above
			// then fails on every later call, so each thread creates its context at most once.
			id = Long.valueOf(MoteurNatif.creerContexteThread());
			db.set(id);
			Thread thread = Thread.currentThread();
			// Only a ManagedThread offers the end-of-thread hook. On any other thread this method
			// registers no release, and the identifier stays in db.
			if (thread instanceof ManagedThread)
			{
				// le contexte natif est libéré à la fin du thread
				((ManagedThread) thread).addListener(new JniThreadRelease(id.longValue()));
			}
		}
		// Returns the cached or the newly created identifier; both paths give the same value for
		// the life of the thread.
		return id.longValue();
	}

	/**
	 * Libère le contexte natif d'un thread.
	 */
	public static void jniReleaseThreadContext(long idContexte)
	{
		// Works on any identifier passed in, not only the current thread's. The db cache is left
		// as it is.
		MoteurNatif.libererContexteThread(idContexte);
	}

	/**
	 * Décharge la librairie native.
	 */
	public static void jniUnload()
	{
		MoteurNatif.decharger();
	}

	/**
	 * Signale l'absence de la librairie native.
	 * @param journaliser vrai pour écrire le message dans le journal
	 */
	public static void reportLibraryMissing(boolean journaliser)
	{
		// With journaliser false the method does nothing at all. Even when true, the absence is
		// only logged through AssertChecks with a null second argument; no exception is raised.
		if (journaliser)
		{
			AssertChecks.logError(MoteurNatif.MESSAGE_INDISPONIBLE, null);
		}
	}

	/**
	 * Transmet au moteur natif une erreur du lanceur de l'application.
	 */
	public static void notifyError(String message) throws WDJNIException
	{
		// Goes through the object-call path with object identifier 0L. Unlike notifyProgress, a
		// WDJNIException from this call reaches the caller.
		MoteurNatif.appelerSurObjet("notifyError", 0L, new Object[]{message});
	}

	/**
	 * Transmet au moteur natif la progression du lancement de l'application.
	 */
	public static void notifyProgress(int progression)
	{
		try
		{
			// The progression is boxed into an Integer inside the one-element argument array. Any
			// WDJNIException is dropped by the catch below, so the caller never sees a failure.
			MoteurNatif.appelerSurObjet("notifyProgress", 0L, new Object[]{Integer.valueOf(progression)});
		}
		catch (WDJNIException e)
		{
			// la progression n'est qu'indicative
		}
	}

	/**
	 * Fixe le traitement en cours du thread.
	 * @return le traitement qui était en cours
	 */
	public static long setTraitementCourant(long idTraitement)
	{
		// Read before the set, so the previous value is not lost when it is overwritten.
		Long precedent = traitementCourant.get();
		traitementCourant.set(Long.valueOf(idTraitement));
		// A thread that never set a value reports 0. For example, the first call
		// setTraitementCourant(5) returns 0, and a following setTraitementCourant(7) returns 5. A
		// caller can restore the earlier state by passing that returned value back.
		return precedent != null ? precedent.longValue() : 0L;
	}

	/**
	 * Appel d'une fonction native quelconque, par son module et son numéro.
	 * @return la valeur renvoyée par la fonction
	 */
	public static Object appeler(int module, int fonction, Object[] parametres) throws WDJNIException
	{
		// The raw result is returned without conversion, so the caller must test or cast it. Each
		// typed wrapper below is this same call followed by one of the converters.
		return MoteurNatif.appeler(module, fonction, parametres);
	}

	/**
	 * Crée un objet natif à partir de ses paramètres de création.
	 * @return l'identifiant de l'objet créé
	 */
	public static long createObject(String[] parametres, boolean initialiser) throws WDJNIException
	{
		// The String array and the boxed flag travel as two elements of the argument array. A
		// result that is not a Number yields identifier 0 rather than an exception.
		return entierLong(MoteurNatif.appelerSurObjet("createObject", 0L, new Object[]{parametres, Boolean.valueOf(initialiser)}));
	}

	/**
	 * Écrit une propriété d'un objet natif.
	 */
	public static void setProperty(long objet, int propriete, Object valeur) throws WDJNIException
	{
		// The property number is boxed and valeur is forwarded untouched, null included; the
		// engine's reply is ignored.
		MoteurNatif.appelerSurObjet("setProperty", objet, new Object[]{Integer.valueOf(propriete), valeur});
	}

	//////////////////////////////////////////////////////////////////////////
	// Conversion des valeurs renvoyées par le moteur natif

	private static void signalerEchec(WDJNIException e)
	{
		// Hands the exception to WDErreurManager instead of rethrowing it, so the caller continues
		// as if the call had returned.
		WDErreurManager.handleJNIException(e);
	}

	private static String chaine(Object valeur)
	{
		// Any non-null result is turned into text: an Integer 42 becomes "42". A null becomes "",
		// never null, so string wrappers always return a non-null value.
		return valeur != null ? valeur.toString() : "";
	}

	private static int entier(Object valeur)
	{
		// Numbers are narrowed with intValue, so a Double 3.9 gives 3 and a Long 4294967297 gives
		// 1. Boolean true gives 1; false, null or any other type gives 0.
		return valeur instanceof Number ? ((Number) valeur).intValue() : (valeur instanceof Boolean && ((Boolean) valeur).booleanValue() ? 1 : 0);
	}

	private static long entierLong(Object valeur)
	{
		// Only Number results count. Unlike entier, a Boolean true gives 0 here, as do null and
		// any other type.
		return valeur instanceof Number ? ((Number) valeur).longValue() : 0L;
	}

	private static boolean booleen(Object valeur)
	{
		// Booleans pass through as they are. For Numbers only intValue is tested: 2 gives true,
		// and a Long 4294967296, whose low 32 bits are all zero, gives false. Null and other types
		// give false.
		return valeur instanceof Boolean ? ((Boolean) valeur).booleanValue() : (valeur instanceof Number && ((Number) valeur).intValue() != 0);
	}

	private static double reel(Object valeur)
	{
		// Any Number is widened to double, so an Integer 3 gives 3.0. Null and other types give
		// 0.0.
		return valeur instanceof Number ? ((Number) valeur).doubleValue() : 0.0;
	}

	private static byte[] octets(Object valeur)
	{
		// A byte array is returned by cast, the same array and not a copy. Any other type,
		// including a Byte[] or null, gives null, so callers must test for null.
		return valeur instanceof byte[] ? (byte[]) valeur : null;
	}

	private static long[] tableauEntiers(Object valeur)
	{
		// Only a primitive long[] is accepted; an int[] or a Long[] result yields null.
		return valeur instanceof long[] ? (long[]) valeur : null;
	}

	private static WDObjet objet(Object valeur)
	{
		// The same WDObjet reference is returned by cast, with no copy or wrapping; any other
		// result gives null.
		return valeur instanceof WDObjet ? (WDObjet) valeur : null;
	}

	private static WDObjet[] objets(Object valeur)
	{
		// Accepts only an array whose runtime type is WDObjet[] or a subtype array; any other
		// array yields null.
		return valeur instanceof WDObjet[] ? (WDObjet[]) valeur : null;
	}

	//////////////////////////////////////////////////////////////////////////
	// Fonctions et objets natifs

	public static String getString(int module, int fonction) throws WDJNIException
	{
		// An empty array is passed rather than null, so the engine always receives an argument
		// array, even for calls without parameters.
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static int openConnection(int module, int fonction, String p1, String p2, String p3, int p4, int p5, int p6, String p7, String p8) throws WDJNIException
	{
		// The int parameters p4 to p6 are autoboxed to Integer. The engine receives eight elements
		// in the declared order, with any null strings left as null entries.
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5, p6, p7, p8}));
	}

	/**
	 * The callback and the WDObjet are passed as object references, not converted. The int result
	 * comes from entier, so a Boolean reply is read as 1 or 0.
	 */
	public static int executeCommandInto(int module, int fonction, int p1, String p2, WDCallback p3, int p4, WDObjet p5) throws WDJNIException
	{
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5}));
	}

	public static int executeCommand(int module, int fonction, int p1, String p2, WDCallback p3, int p4) throws WDJNIException
	{
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4}));
	}

	public static void execute(int module, int fonction, int p1) throws WDJNIException
	{
		// The result of the native function is discarded. The only outcome the caller sees is
		// normal return or a WDJNIException.
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void executeWithStrings(int module, int fonction, int p1, String p2, String p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void executeWithStringsAsync(int module, int fonction, int p1, String p2, String p3, WDCallback p4, int p5) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5});
	}

	public static boolean getBooleanWithArg(int module, int fonction, int p1, String p2) throws WDJNIException
	{
		// Goes through booleen, so a numeric reply such as 1 reads as true and a null reply reads
		// as false.
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static void executeWithArg(int module, int fonction, int p1, String p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static String getStringFor(int module, int fonction, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static String getStringWithOption(int module, int fonction, int p1, String p2, int p3) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static String getStringWithArg(int module, int fonction, int p1, String p2) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long getNumber(int module, int fonction) throws WDJNIException
	{
		// A non-Number reply gives 0, which the caller cannot tell apart from a real result of 0.
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static long getLongWithArg(int module, int fonction, int p1, String p2) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long getChildId(long objet, String p1) throws WDJNIException
	{
		// Object-path calls send their own name as the operation string, here "getChildId", so
		// renaming the Java method does not change what the engine is asked.
		return entierLong(MoteurNatif.appelerSurObjet("getChildId", objet, new Object[]{p1}));
	}

	public static long[] callForIds(int module, int fonction, long p1) throws WDJNIException
	{
		// Returns null, not an empty array, when the reply is not a long[].
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long[] callWithStringForIds(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long callWithStringForId(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	/**
	 * The property number p1 is boxed into an Integer; a missing value comes back as "".
	 */
	public static String getPropString(long objet, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appelerSurObjet("getPropString", objet, new Object[]{p1}));
	}

	public static int getPropInt(long objet, int p1) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("getPropInt", objet, new Object[]{p1}));
	}

	public static boolean getPropBoolean(long objet, int p1) throws WDJNIException
	{
		return booleen(MoteurNatif.appelerSurObjet("getPropBoolean", objet, new Object[]{p1}));
	}

	public static long getPropId(long objet, int p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getPropId", objet, new Object[]{p1}));
	}

	public static long getPropLong(long objet, int p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getPropLong", objet, new Object[]{p1}));
	}

	public static void callWithIdAndString(int module, int fonction, long p1, long p2, String p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void callWithId(int module, int fonction, long p1, long p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void callWithStrings(int module, int fonction, long p1, String p2, String p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void callWithString(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static long[] call(int module, int fonction, long p1) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long getMemberId(long objet, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getMemberId", objet, new Object[]{p1}));
	}

	public static long a(int module, int fonction, String p1, int p2) throws WDJNIException
	{
		// Overloaded with the byte[] version below. Java picks by the static type of p1, and a
		// literal null there would not compile, because it matches both.
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long a(int module, int fonction, byte[] p1, int p2) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long e(int module, int fonction, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static String p(long objet, int p1) throws WDJNIException
	{
		// Sends the single-letter operation name as it stands, with the property number as its one
		// argument.
		return chaine(MoteurNatif.appelerSurObjet("p", objet, new Object[]{p1}));
	}

	public static void c(int module, int fonction, long p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void a(int module, int fonction, long p1, long p2) throws WDJNIException
	{
		// Two overloads named a differ only in parameter types: this one takes two longs and
		// returns nothing, while the others take a String or byte[] and return a long.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void b(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void c(int module, int fonction, long p1, String p2, int p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static String f(int module, int fonction, long p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static String b(int module, int fonction, long p1, int p2) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static boolean t(long objet, int p1) throws WDJNIException
	{
		// Goes through booleen, so an Integer reply is true when its low 32 bits are non-zero.
		return booleen(MoteurNatif.appelerSurObjet("t", objet, new Object[]{p1}));
	}

	public static WDObjet d(long objet, int p1) throws WDJNIException
	{
		// Returns null when the reply is not a WDObjet.
		return objet(MoteurNatif.appelerSurObjet("d", objet, new Object[]{p1}));
	}

	public static boolean callBoolean(int module, int fonction, long p1) throws WDJNIException
	{
		// The overload without p1 below sends an empty array instead; the arity of the Java call
		// decides which argument array the engine gets.
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static boolean callBoolean(int module, int fonction) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static byte[] callBuffer(int module, int fonction, long p1, int p2, int p3) throws WDJNIException
	{
		// Both int arguments are boxed; a reply that is not a byte[] gives null.
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static boolean callBooleanWithData(int module, int fonction, long p1, byte[] p2) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static WDObjet[] callObjectsWithData(int module, int fonction, long p1, String p2, byte[] p3) throws WDJNIException
	{
		return objets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static WDObjet[] callObjects(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		return objets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static void callVoid(int module, int fonction, long p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void callVoid(int module, int fonction) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{});
	}

	public static void dispatch(int module, int fonction, String p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static boolean call(int module, int fonction, String p1, String p2, String p3, byte[] p4, String p5, String p6, String p7) throws WDJNIException
	{
		// Seven arguments are sent in order, with the byte array fourth, and the reply is read
		// through booleen.
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5, p6, p7}));
	}

	public static void callWithInt(int module, int fonction, int p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void call(int module, int fonction, String p1, String p2, String p3, String p4) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4});
	}

	public static boolean call(int module, int fonction, String p1, String p2, int p3, String p4, String p5, String p6, String p7, String p8) throws WDJNIException
	{
		// Shares its name and a boolean result with the seven-argument version; here the third
		// argument is an int and eight elements are sent.
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5, p6, p7, p8}));
	}

	public static void execute(int module, int fonction) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{});
	}

	public static void execute(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void invoke(int module, int fonction, long p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void call(int module, int fonction, long p1, WDCallback p2) throws WDJNIException
	{
		// Overloaded on the first parameter: a long here, a String in the next method. The
		// callback is forwarded as the second array element in both.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void call(int module, int fonction, String p1, WDCallback p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void execute(int module, int fonction, String p1, int p2, String p3, String p4) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4});
	}

	public static String callForString(int module, int fonction, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long[] invoke(int module, int fonction, String p1) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long[] fetch(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long execute(int module, int fonction, long p1) throws WDJNIException
	{
		// Same name as the void execute overloads, but Java resolves overloads by parameters, not
		// return type; a single long parameter selects this version and its entierLong result.
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long fetch(int module, int fonction, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static void call(int module, int fonction, long p1, String p2, long[] p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void call(int module, int fonction, String p1, long[] p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static byte[] callForBytes(int module, int fonction, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static void invoke(int module, int fonction, String p1, String p2, String p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void call(int module, int fonction, long p1, String p2, String p3, String p4) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4});
	}

	public static void call(int module, int fonction, WDJaugeJNI p1, int p2) throws WDJNIException
	{
		// The gauge object is forwarded as a plain reference, followed by the boxed int.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void call(int module, int fonction, WDCallback p1, int p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static long execute(int module, int fonction, String p1, long p2) throws WDJNIException
	{
		// The String comes first and the long second, the reverse of several other overloads;
		// argument order in the array follows this signature.
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static String call(int module, int fonction, String p1, String p2) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static String execute(int module, int fonction, long p1, String p2, String p3) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static void call(int module, int fonction, String p1, long p2, WDCallback p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void call(int module, int fonction, String p1, String p2, byte[] p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void invoke(int module, int fonction, String p1, boolean p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void call(int module, int fonction, boolean p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void call(int module, int fonction, long p1, String p2, boolean p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void invoke(int module, int fonction, int p1, int p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static WDObjet fetch(int module, int fonction, int p1) throws WDJNIException
	{
		// The int argument is boxed; a reply that is not a WDObjet gives null.
		return objet(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static WDObjet getPropObjet(long objet, int p1) throws WDJNIException
	{
		// Object path named "getPropObjet"; a non-WDObjet reply gives null rather than an
		// exception.
		return objet(MoteurNatif.appelerSurObjet("getPropObjet", objet, new Object[]{p1}));
	}

	public static boolean executerBooleen(int module, int fonction, long p1, long p2) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long getIdMembre(long objet, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getIdMembre", objet, new Object[]{p1}));
	}

	public static long getPropIdentifiant(long objet, int p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getPropIdentifiant", objet, new Object[]{p1}));
	}

	public static boolean getPropBooleen(long objet, int p1) throws WDJNIException
	{
		return booleen(MoteurNatif.appelerSurObjet("getPropBooleen", objet, new Object[]{p1}));
	}

	public static long getIdElement(long objet, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getIdElement", objet, new Object[]{p1}));
	}

	public static long executerLong(int module, int fonction, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static int getIntProperty(long objet, int p1) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("getIntProperty", objet, new Object[]{p1}));
	}

	public static byte[] getBinaryProperty(long objet, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appelerSurObjet("getBinaryProperty", objet, new Object[]{p1}));
	}

	public static void callNative(int module, int fonction, String p1, int p2, double p3, double p4, double p5, double p6, int p7) throws WDJNIException
	{
		// The four doubles are boxed as Double between two ints; seven elements in all.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5, p6, p7});
	}

	public static void callVoidTwoStrings(int module, int fonction, String p1, String p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static void callVoidBoolean(int module, int fonction, boolean p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static int callInt(int module, int fonction) throws WDJNIException
	{
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static String callString(int module, int fonction) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static void callVoidString(int module, int fonction, String p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void callVoidThreeStrings(int module, int fonction, String p1, String p2, String p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static void callVoidBinaryStrings(int module, int fonction, byte[] p1, String p2, String p3, String p4, String p5, String p6) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5, p6});
	}

	public static double callDouble(int module, int fonction) throws WDJNIException
	{
		// A numeric reply of any type becomes a double; a null or non-numeric reply gives 0.0.
		return reel(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static void callVoidDouble(int module, int fonction, double p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static boolean callBooleanStrings(int module, int fonction, String p1, String p2, String p3) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static String callStringWithString(int module, int fonction, String p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static String callStringWithDoubleAndBoolean(int module, int fonction, double p1, boolean p2) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static double callDoubleWithStringAndBoolean(int module, int fonction, String p1, boolean p2) throws WDJNIException
	{
		return reel(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static String callStringWithInt(int module, int fonction, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static byte[] callBinaryWithBinariesAndInts(int module, int fonction, byte[] p1, byte[] p2, int p3, int p4) throws WDJNIException
	{
		// Both byte arrays are passed by reference ahead of the two boxed ints; the reply must
		// itself be a byte[] or null is returned.
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4}));
	}

	public static byte[] callBinaryWithBinaries(int module, int fonction, byte[] p1, byte[] p2) throws WDJNIException
	{
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long[] callLongArray(int module, int fonction) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static long[] callLongArrayWithLong(int module, int fonction, long p1) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long[] callLongArrayWithString(int module, int fonction, String p1) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long callLongWithString(int module, int fonction, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long callLong(int module, int fonction) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static byte[] callBinary(int module, int fonction, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static byte[] callWithArgs(int module, int fonction, byte[] p1, String p2, String p3) throws WDJNIException
	{
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static byte[] callWithArgs(int module, int fonction, byte[] p1, String p2, String p3, int p4) throws WDJNIException
	{
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4}));
	}

	public static int callInt(int module, int fonction, int p1, int p2) throws WDJNIException
	{
		// Overloads the parameterless callInt; both go through entier, so a Long reply is narrowed
		// to int.
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static WDObjet[] callObjectArray(int module, int fonction, int p1) throws WDJNIException
	{
		return objets(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static byte[] callFunction(int module, int fonction, int p1, byte[] p2, byte[] p3) throws WDJNIException
	{
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static String getStringProperty(long objet, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appelerSurObjet("getStringProperty", objet, new Object[]{p1}));
	}

	public static long getObjectProperty(long objet, int p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getObjectProperty", objet, new Object[]{p1}));
	}

	public static byte[] getBufferProperty(long objet, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appelerSurObjet("getBufferProperty", objet, new Object[]{p1}));
	}

	public static String getPropertyString(long objet, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appelerSurObjet("getPropertyString", objet, new Object[]{p1}));
	}

	public static int getPropertyInt(long objet, int p1) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("getPropertyInt", objet, new Object[]{p1}));
	}

	public static long getPropertyObject(long objet, int p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("getPropertyObject", objet, new Object[]{p1}));
	}

	public static void invokeMethodWithCallback(long objet, String p1, WDCallback p2, WDObjet[] p3) throws WDJNIException
	{
		// The method name, callback and WDObjet array are sent as three elements; the reply is
		// discarded.
		MoteurNatif.appelerSurObjet("invokeMethodWithCallback", objet, new Object[]{p1, p2, p3});
	}

	public static WDObjet invokeMethod(long objet, String p1, WDObjet[] p2) throws WDJNIException
	{
		// The WDObjet array travels as a single element, not spread into separate arguments.
		return objet(MoteurNatif.appelerSurObjet("invokeMethod", objet, new Object[]{p1, p2}));
	}

	public static byte[] getPropBinaire(long objet, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appelerSurObjet("getPropBinaire", objet, new Object[]{p1}));
	}

	public static WDObjet getPropDuree(long objet, int p1) throws WDJNIException
	{
		return objet(MoteurNatif.appelerSurObjet("getPropDuree", objet, new Object[]{p1}));
	}

	public static String getPropChaine(long objet, int p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appelerSurObjet("getPropChaine", objet, new Object[]{p1}));
	}

	public static long findChildEntity(long objet, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("findChildEntity", objet, new Object[]{p1}));
	}

	public static long findAttribute(long objet, String p1) throws WDJNIException
	{
		return entierLong(MoteurNatif.appelerSurObjet("findAttribute", objet, new Object[]{p1}));
	}

	public static byte[] appelerFonctionBinaire(int module, int fonction, String p1, WDObjet[] p2) throws WDJNIException
	{
		// The String and the WDObjet array form a two-element argument array; only a byte[] reply
		// is kept.
		return octets(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long appelerFonctionLong(int module, int fonction, String p1, WDObjet[] p2) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static void appelerMethode(int module, int fonction, long p1, String p2, WDObjet p3, String p4) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4});
	}

	public static void appelerMethodeIdentifiant(int module, int fonction, long p1, long p2) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2});
	}

	public static int appelerMethodeEntier(int module, int fonction, long p1, long p2, long p3) throws WDJNIException
	{
		// The three longs are boxed as Long; the int result is narrowed by entier.
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static void appelerMethodeChaines(int module, int fonction, long p1, String p2, String p3) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

	public static long appelerMethodeLong(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static byte[] getPropByteArray(long objet, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appelerSurObjet("getPropByteArray", objet, new Object[]{p1}));
	}

	public static boolean getBooleanProperty(long objet, int p1) throws WDJNIException
	{
		return booleen(MoteurNatif.appelerSurObjet("getBooleanProperty", objet, new Object[]{p1}));
	}

	public static String getStringFromImageWithParam(int module, int fonction, WDImageJNI p1, WDObjet p2) throws WDJNIException
	{
		// The image and the extra WDObjet are forwarded as references; the string reply is never
		// null.
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static String getStringFromImage(int module, int fonction, WDImageJNI p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static long[] getLongArray(int module, int fonction, WDImageJNI p1) throws WDJNIException
	{
		return tableauEntiers(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static void callWithString(int module, int fonction, String p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void call(int module, int fonction) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{});
	}

	public static void callWithLong(int module, int fonction, long p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static String getStringWithString(int module, int fonction, String p1) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static int readStream(long objet, byte[] p1, int p2, int p3) throws WDJNIException
	{
		// The buffer is passed by reference along with the two boxed ints. Any filling of it
		// happens on the engine side, and the int result comes from entier.
		return entier(MoteurNatif.appelerSurObjet("readStream", objet, new Object[]{p1, p2, p3}));
	}

	public static void writeNativeStream(long objet, byte[] p1, int p2, int p3) throws WDJNIException
	{
		// Same argument layout as readStream, but the reply is ignored.
		MoteurNatif.appelerSurObjet("writeNativeStream", objet, new Object[]{p1, p2, p3});
	}

	public static long initParcours(long objet, int p1) throws WDJNIException
	{
		// Returns a long from entierLong; a non-Number reply gives 0.
		return entierLong(MoteurNatif.appelerSurObjet("initParcours", objet, new Object[]{p1}));
	}

	public static WDObjet[] getElementParcours(long objet, int p1) throws WDJNIException
	{
		// Returns null when the reply is not a WDObjet array.
		return objets(MoteurNatif.appelerSurObjet("getElementParcours", objet, new Object[]{p1}));
	}

	public static void libererParcours(long objet) throws WDJNIException
	{
		// Sends an empty argument array; only the object identifier selects what is affected.
		MoteurNatif.appelerSurObjet("libererParcours", objet, new Object[]{});
	}

	public static void clearElements(long objet, int p1, boolean p2) throws WDJNIException
	{
		// The int and boolean are boxed as Integer and Boolean. The assignElement methods below
		// send the same first three values, plus one value of a different type.
		MoteurNatif.appelerSurObjet("clearElements", objet, new Object[]{p1, p2});
	}

	public static int indexOfElement(long objet, int p1, boolean p2, int p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("indexOfElement", objet, new Object[]{p1, p2, p3}));
	}

	public static void assignElementNull(long objet, int p1, boolean p2, int p3) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementNull", objet, new Object[]{p1, p2, p3});
	}

	public static void assignElementString(long objet, int p1, boolean p2, int p3, String p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementString", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementInt(long objet, int p1, boolean p2, int p3, int p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementInt", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementLong(long objet, int p1, boolean p2, int p3, long p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementLong", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementBoolean(long objet, int p1, boolean p2, int p3, boolean p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementBoolean", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementDouble(long objet, int p1, boolean p2, int p3, double p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementDouble", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementBinary(long objet, int p1, boolean p2, int p3, byte[] p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementBinary", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementPoint(long objet, int p1, boolean p2, int p3, WDPoint p4) throws WDJNIException
	{
		// The WDPoint is forwarded as an object reference, not split into coordinates.
		MoteurNatif.appelerSurObjet("assignElementPoint", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementObjectBound(long objet, int p1, boolean p2, int p3, long p4) throws WDJNIException
	{
		// The bound and unbound variants send identical argument layouts; only the operation name
		// differs.
		MoteurNatif.appelerSurObjet("assignElementObjectBound", objet, new Object[]{p1, p2, p3, p4});
	}

	public static void assignElementObject(long objet, int p1, boolean p2, int p3, long p4) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("assignElementObject", objet, new Object[]{p1, p2, p3, p4});
	}

	public static int callWithNoValue(long objet, int p1, boolean p2) throws WDJNIException
	{
		// This group mirrors the assignElement family but reads the reply through entier, so a
		// Boolean true reply becomes 1.
		return entier(MoteurNatif.appelerSurObjet("callWithNoValue", objet, new Object[]{p1, p2}));
	}

	public static int callWithInt(long objet, int p1, boolean p2, int p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithInt", objet, new Object[]{p1, p2, p3}));
	}

	public static int callWithLong(long objet, int p1, boolean p2, long p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithLong", objet, new Object[]{p1, p2, p3}));
	}

	public static int callWithBoolean(long objet, int p1, boolean p2, boolean p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithBoolean", objet, new Object[]{p1, p2, p3}));
	}

	public static int callWithDouble(long objet, int p1, boolean p2, double p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithDouble", objet, new Object[]{p1, p2, p3}));
	}

	public static int callWithBinary(long objet, int p1, boolean p2, byte[] p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithBinary", objet, new Object[]{p1, p2, p3}));
	}

	public static int callWithPoint(long objet, int p1, boolean p2, WDPoint p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithPoint", objet, new Object[]{p1, p2, p3}));
	}

	public static WDObjet callWithObjectBound(long objet, int p1, boolean p2, long p3) throws WDJNIException
	{
		// Unlike the int-returning siblings, this reply is read as a WDObjet, and null is returned
		// for any other type.
		return objet(MoteurNatif.appelerSurObjet("callWithObjectBound", objet, new Object[]{p1, p2, p3}));
	}

	public static WDObjet callWithObject(long objet, int p1, boolean p2, long p3) throws WDJNIException
	{
		return objet(MoteurNatif.appelerSurObjet("callWithObject", objet, new Object[]{p1, p2, p3}));
	}

	public static int callWithString(long objet, int p1, boolean p2, String p3) throws WDJNIException
	{
		return entier(MoteurNatif.appelerSurObjet("callWithString", objet, new Object[]{p1, p2, p3}));
	}

	public static int getElementCount(long objet, int p1, boolean p2) throws WDJNIException
	{
		// Read through entier, so a missing or non-numeric reply reports a count of 0.
		return entier(MoteurNatif.appelerSurObjet("getElementCount", objet, new Object[]{p1, p2}));
	}

	public static double getDoubleProperty(long objet, int p1) throws WDJNIException
	{
		// The property value passes through reel, so an integer reply of 5 is returned as 5.0.
		return reel(MoteurNatif.appelerSurObjet("getDoubleProperty", objet, new Object[]{p1}));
	}

	public static boolean callBooleanOnHandle(int module, int fonction, long p1, String p2) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static long callReturningHandle(int module, int fonction, WDObjet p1, String p2) throws WDJNIException
	{
		// The WDObjet and String are sent as given; a non-Number reply gives 0.
		return entierLong(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static boolean callBooleanWithObjects(int module, int fonction, String p1, WDObjet[] p2) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static boolean callBooleanWithString(int module, int fonction, String p1) throws WDJNIException
	{
		return booleen(MoteurNatif.appeler(module, fonction, new Object[]{p1}));
	}

	public static String callReturningString(int module, int fonction, String p1, String p2, String p3) throws WDJNIException
	{
		return chaine(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3}));
	}

	public static int callReturningInt(int module, int fonction, String p1, String p2) throws WDJNIException
	{
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2}));
	}

	public static void callOnHandle(int module, int fonction, long p1) throws WDJNIException
	{
		MoteurNatif.appeler(module, fonction, new Object[]{p1});
	}

	public static void setBinaryProperty(long objet, int p1, byte[] p2) throws WDJNIException
	{
		// Forwards the byte array by reference after the boxed property number; the reply is
		// ignored.
		MoteurNatif.appelerSurObjet("setBinaryProperty", objet, new Object[]{p1, p2});
	}

	public static void setStringProperty(long objet, int p1, String p2) throws WDJNIException
	{
		MoteurNatif.appelerSurObjet("setStringProperty", objet, new Object[]{p1, p2});
	}

	public static byte[] getByteArrayProperty(long objet, int p1) throws WDJNIException
	{
		return octets(MoteurNatif.appelerSurObjet("getByteArrayProperty", objet, new Object[]{p1}));
	}

	public static void appelerFonction(int module, int fonction, WDEtat p1, String p2, int p3, String p4, WDObjet[] p5) throws WDJNIException
	{
		// The WDEtat is forwarded as a plain reference, and the WDObjet array travels as one
		// element.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5});
	}

	public static WDObjet appelerFonctionObjet(int module, int fonction, WDEtat p1, String p2, int p3, WDObjet p4, WDObjet p5) throws WDJNIException
	{
		// Same layout as the five-argument appelerFunction above, but single WDObjet arguments are
		// sent instead of an array, and the reply is returned when it is a WDObjet.
		return objet(MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4, p5}));
	}

	public static int lireValeur(int module, int fonction) throws WDJNIException
	{
		// Parameterless, like callInt; a Boolean reply is read as 1 or 0.
		return entier(MoteurNatif.appeler(module, fonction, new Object[]{}));
	}

	public static void appelerFonction(int module, int fonction, String p1, int p2, WDObjet p3, WDObjet p4) throws WDJNIException
	{
		// Overloads appelerFonction on the type of the first parameter: a String here, a WDEtat in
		// the others.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3, p4});
	}

	public static void appelerFonction(int module, int fonction, WDEtat p1, String p2, WDObjet[] p3) throws WDJNIException
	{
		// The three-argument form sends the WDEtat, the String and the WDObjet array in that
		// order, and discards the reply.
		MoteurNatif.appeler(module, fonction, new Object[]{p1, p2, p3});
	}

}
