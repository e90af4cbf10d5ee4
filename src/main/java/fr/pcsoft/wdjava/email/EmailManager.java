/*
 * Forwards each emailXXX function to the native module through WDJNIHelper.appeler, one function
 * number per call, after turning session objects and WDEmail values into native identifiers or
 * user names. The untyped results of the native calls are converted with booleen, entier, chaine
 * or an array check, so a missing or unexpected result becomes false, 0, "" or an empty array
 * rather than an exception. The static timeout is passed to every session-opening call, and
 * setTimeout changes the value used by later openings. Address syntax is checked locally with a
 * regular expression, and the phone's mail application is started through an Intent with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package fr.pcsoft.wdjava.email;

import java.util.regex.Pattern;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Fonctions emailXXX. Les protocoles (POP3, IMAP, SMTP), la lecture et la construction des
 * emails sont faits par la librairie native (module 10) ; la messagerie du téléphone est
 * ouverte par un Intent ; la syntaxe des adresses est vérifiée ici.
 * <p>
 * Une session est désignée par une variable de session (objet natif) ou par le nom d'utilisateur
 * donné à l'ouverture.
 */
public class EmailManager
{
	/** Module natif des fonctions email. */
	private static final int MODULE = 10;

	// Fonctions natives du module
	private static final int F_OUVRE_SESSION = 300;
	/**
	 * These numbers are passed unchanged to the native module; each public method that calls the
	 * module uses exactly one of them.
	 */
	private static final int F_OUVRE_SESSION_OBJET = 301;
	private static final int F_OUVRE_SESSION_POP3 = 302;
	private static final int F_OUVRE_SESSION_IMAP = 303;
	private static final int F_OUVRE_SESSION_SMTP = 304;
	private static final int F_FERME_SESSION = 305;
	private static final int F_ENVOIE = 306;
	private static final int F_ENVOIE_MESSAGE = 307;
	private static final int F_LIT_MESSAGE = 308;
	private static final int F_LIT_ENTETE = 309;
	private static final int F_LIT_MESSAGE_INDICE = 310;
	private static final int F_LIT_ENTETE_INDICE = 311;
	private static final int F_RECUPERE_TOUT = 312;
	private static final int F_NB_MESSAGE = 313;
	private static final int F_TAILLE_MESSAGE = 314;
	private static final int F_SUPPRIME_MESSAGE = 315;
	private static final int F_CHERCHE_PREMIER = 316;
	private static final int F_CHANGE_ETAT = 317;
	private static final int F_COPIE = 318;
	private static final int F_DETRUIT = 319;
	private static final int F_LIT_ETAT = 320;
	private static final int F_LISTE_DOSSIER = 321;
	private static final int F_AJOUTE_DOSSIER = 322;
	private static final int F_SUPPRIME_DOSSIER = 323;
	private static final int F_CHANGE_DOSSIER = 324;
	private static final int F_DOSSIER_COURANT = 325;
	private static final int F_RAZ = 326;
	private static final int F_IMPORTE_HTML = 327;
	private static final int F_IMPORTE_SOURCE = 328;
	private static final int F_CONSTRUIT_SOURCE = 329;
	private static final int F_CHARGE_ATTACHE = 330;
	private static final int F_SAUVE_ATTACHE = 331;
	private static final int F_MSG_ERREUR = 332;

	/** Résultats de emailVérifieAdresse. */
	public static final int ADRESSE_INVALIDE = 0;
	public static final int ADRESSE_VALIDE = 1;

	private static final Pattern ADRESSE = Pattern.compile(
		"^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+$");

	/** Délai d'attente des opérations, en secondes. */
	private static int timeout = 30;
	/**
	 * Progress procedure set by setProgressCallback, null when cleared, with the step size stored
	 * alongside it.
	 */
	private static WDCallback jauge = null;
	private static int tailleJauge = 10000;

	/**
	 * Every native call goes to MODULE, with the arguments boxed in order; a WDBaseException from
	 * the native side reaches the caller unchanged.
	 */
	private static Object appel(int fonction, Object... parametres) throws WDBaseException
	{
		return WDJNIHelper.appeler(MODULE, fonction, parametres);
	}

	/**
	 * A Boolean is used as is, a Number is true when non-zero, and any other non-null result
	 * counts as true, so a String "0" gives true; null gives false.
	 */
	private static boolean booleen(Object valeur)
	{
		if (valeur instanceof Boolean)
		{
			return ((Boolean) valeur).booleanValue();
		}
		if (valeur instanceof Number)
		{
			return ((Number) valeur).intValue() != 0;
		}
		return valeur != null;
	}

	/**
	 * Any non-Number result, null included, gives 0; a Number is cut by intValue, so 3.9 gives 3.
	 */
	private static int entier(Object valeur)
	{
		return valeur instanceof Number ? ((Number) valeur).intValue() : 0;
	}

	private static String chaine(Object valeur)
	{
		return valeur != null ? valeur.toString() : "";
	}

	/** Session native (identifiant) ou nom d'utilisateur de la session. */
	private static Object session(WDObjet session)
	{
		// A null session gives the empty user name; a native object is sent as its Long
		// identifier, and any other value as its string, which names the session by user.
		// deleteMessage and saveAttachment also pass email and attachment objects through here.
		if (session == null)
		{
			return "";
		}
		JniContext objet = session.checkType(JniContext.class);
		return objet != null ? (Object) Long.valueOf(objet.getIdentifiantJNI()) : session.getString();
	}

	private static Object email(WDEmail email)
	{
		// A null email goes to the native side as identifier 0, which reset documents as the Email
		// variables.
		return email != null ? Long.valueOf(email.getIdentifiantJNI()) : Long.valueOf(0L);
	}

	// ---------------------------------------------------------------- sessions

	public static boolean openSession(String utilisateur, String motDePasse, String serveurPOP, String serveurSMTP, int portPOP, int portSMTP) throws WDBaseException
	{
		// The timeout value current at the time of the call is passed as the last argument, here
		// and in every other opening.
		return booleen(appel(F_OUVRE_SESSION, utilisateur, motDePasse, serveurPOP, serveurSMTP, portPOP, portSMTP, timeout));
	}

	public static boolean openSessionFromObject(WDObjet session) throws WDBaseException
	{
		return booleen(appel(F_OUVRE_SESSION_OBJET, session(session), timeout));
	}

	public static boolean openSessionPOP3(String utilisateur, String motDePasse, String serveur, int port, int option) throws WDBaseException
	{
		return booleen(appel(F_OUVRE_SESSION_POP3, utilisateur, motDePasse, serveur, port, option, timeout));
	}

	public static boolean openSessionIMAP(String utilisateur, String motDePasse, String serveur, int port, int option) throws WDBaseException
	{
		return booleen(appel(F_OUVRE_SESSION_IMAP, utilisateur, motDePasse, serveur, port, option, timeout));
	}

	public static boolean openSessionSMTP(String utilisateur, String motDePasse, String serveur, int port, boolean authentification, int option) throws WDBaseException
	{
		return booleen(appel(F_OUVRE_SESSION_SMTP, utilisateur, motDePasse, serveur, port, authentification, option, timeout));
	}

	public static void closeSession(WDObjet session) throws WDBaseException
	{
		appel(F_FERME_SESSION, session(session));
	}

	public static void setTimeout(int secondes) throws WDBaseException
	{
		// The value is stored without any range check and is read by the next session opening.
		timeout = secondes;
	}

	public static int getTimeout() throws WDBaseException
	{
		return timeout;
	}

	/**
	 * Procédure appelée pendant les transferts (octets transférés, taille totale), tous les taille octets.
	 */
	public static void setProgressCallback(CallbackSource callback, int taille) throws WDBaseException
	{
		// A null callback clears the procedure, while the size is stored in every case.
		jauge = callback != null ? WDCallback.lookup(callback, 2) : null;
		tailleJauge = taille;
	}

	// ---------------------------------------------------------------- envoi

	public static boolean send(String utilisateur, String source) throws WDBaseException
	{
		// Takes the user name and the source directly, with no session object to convert.
		return booleen(appel(F_ENVOIE, utilisateur, source));
	}

	public static boolean sendMessage(WDObjet session, WDEmail email, int option) throws WDBaseException
	{
		return booleen(appel(F_ENVOIE_MESSAGE, session(session), email(email), option));
	}

	// ---------------------------------------------------------------- lecture

	/**
	 * Lit un message : mode 1 premier, 2 suivant, 3 précédent, 4 dernier (du dossier donné).
	 */
	public static boolean readMessage(WDObjet session, WDEmail email, String dossier, int mode) throws WDBaseException
	{
		// A null folder is sent as "", here and in readHeader.
		return booleen(appel(F_LIT_MESSAGE, session(session), email(email), dossier != null ? dossier : "", mode));
	}

	/**
	 * Lit l'entête d'un message : mode 1 premier, 2 suivant, 3 précédent, 4 dernier.
	 */
	public static boolean readHeader(WDObjet session, WDEmail email, String dossier, int mode) throws WDBaseException
	{
		return booleen(appel(F_LIT_ENTETE, session(session), email(email), dossier != null ? dossier : "", mode));
	}

	public static boolean readMessageAt(WDObjet session, WDEmail email, int indice) throws WDBaseException
	{
		return booleen(appel(F_LIT_MESSAGE_INDICE, session(session), email(email), indice));
	}

	public static boolean readHeaderAt(WDObjet session, WDEmail email, int indice) throws WDBaseException
	{
		return booleen(appel(F_LIT_ENTETE_INDICE, session(session), email(email), indice));
	}

	/**
	 * @return les identifiants natifs des emails récupérés
	 */
	public static long[] retrieveAll(WDObjet session, int option) throws WDBaseException
	{
		Object res = appel(F_RECUPERE_TOUT, session(session), option);
		// Any result that is not a long[], null included, gives an empty array.
		return res instanceof long[] ? (long[]) res : new long[0];
	}

	public static int getMessageCount(WDObjet session) throws WDBaseException
	{
		return entier(appel(F_NB_MESSAGE, session(session)));
	}

	public static int getMessageSize(WDObjet session, int indice) throws WDBaseException
	{
		return entier(appel(F_TAILLE_MESSAGE, session(session), indice));
	}

	public static boolean deleteMessage(WDObjet session, WDObjet email) throws WDBaseException
	{
		// The email goes through session(), so a native object is sent as its identifier and
		// anything else as its string; a null email is sent as "".
		return booleen(appel(F_SUPPRIME_MESSAGE, session(session), email != null ? session(email) : ""));
	}

	public static boolean findFirst(WDObjet session, WDEmail email, int critere, String valeur, String dossier) throws WDBaseException
	{
		// Unlike the read methods, the folder is passed as given, even when null.
		return booleen(appel(F_CHERCHE_PREMIER, session(session), email(email), critere, valeur, dossier));
	}

	// ---------------------------------------------------------------- IMAP

	public static boolean changeState(WDEmailSessionIMAP session, WDEmail email, int etat) throws WDBaseException
	{
		return booleen(appel(F_CHANGE_ETAT, session(session), email(email), etat));
	}

	public static boolean copyMessage(WDEmailSessionIMAP session, WDEmail email, String dossier) throws WDBaseException
	{
		return booleen(appel(F_COPIE, session(session), email(email), dossier));
	}

	public static boolean destroy(WDEmailSessionIMAP session) throws WDBaseException
	{
		return booleen(appel(F_DETRUIT, session(session)));
	}

	/**
	 * @return les indicateurs (lu, supprimé...) de l'email sur le serveur
	 */
	public static String[] getFlags(WDEmailSessionIMAP session, WDEmail email) throws WDBaseException
	{
		Object res = appel(F_LIT_ETAT, session(session), email(email));
		// Any result that is not a String[] gives an empty array.
		return res instanceof String[] ? (String[]) res : new String[0];
	}

	public static String listFolders(WDObjet session, int option) throws WDBaseException
	{
		return chaine(appel(F_LISTE_DOSSIER, session(session), option));
	}

	public static boolean addFolder(WDObjet session, String dossier) throws WDBaseException
	{
		return booleen(appel(F_AJOUTE_DOSSIER, session(session), dossier));
	}

	public static boolean deleteFolder(WDObjet session, String dossier) throws WDBaseException
	{
		return booleen(appel(F_SUPPRIME_DOSSIER, session(session), dossier));
	}

	public static boolean changeFolder(WDObjet session, String dossier) throws WDBaseException
	{
		return booleen(appel(F_CHANGE_DOSSIER, session(session), dossier));
	}

	public static String getCurrentFolder(WDObjet session) throws WDBaseException
	{
		return chaine(appel(F_DOSSIER_COURANT, session(session)));
	}

	// ---------------------------------------------------------------- construction

	/** Remet à zéro l'email donné (null : les variables Email). */
	public static void reset(WDEmail email) throws WDBaseException
	{
		appel(F_RAZ, email(email));
	}

	public static void importHTML(WDEmail email, String html, String repertoire, int option) throws WDBaseException
	{
		appel(F_IMPORTE_HTML, email(email), html, repertoire != null ? repertoire : "", option);
	}

	public static boolean importSource(WDEmail email) throws WDBaseException
	{
		return booleen(appel(F_IMPORTE_SOURCE, email(email)));
	}

	public static boolean buildSource(WDEmail email, int option) throws WDBaseException
	{
		return booleen(appel(F_CONSTRUIT_SOURCE, email(email), option));
	}

	/**
	 * @return l'indice de la pièce jointe ajoutée
	 */
	public static int loadAttachment(WDEmail email, String fichier) throws WDBaseException
	{
		return entier(appel(F_CHARGE_ATTACHE, email(email), fichier));
	}

	public static boolean saveAttachment(WDObjet attache, String fichier) throws WDBaseException
	{
		return booleen(appel(F_SAUVE_ATTACHE, session(attache), fichier));
	}

	public static String getErrorMessage(int code) throws WDBaseException
	{
		return chaine(appel(F_MSG_ERREUR, code));
	}

	/**
	 * Vérifie la syntaxe d'une adresse email.
	 * @return {@link #ADRESSE_VALIDE} ou {@link #ADRESSE_INVALIDE}
	 */
	public static int verifyAddress(String adresse, int option) throws WDBaseException
	{
		return adresse != null && adresse.length() <= 254 && ADRESSE.matcher(adresse.trim()).matches() ? ADRESSE_VALIDE : ADRESSE_INVALIDE;
	}

	// ---------------------------------------------------------------- messagerie du téléphone

	/**
	 * Ouvre la messagerie du téléphone sur un nouveau message.
	 */
	public static void openMailClient(String destinataire, String sujet, String message) throws ErrorCodeException
	{
		// Uri.encode leaves "@" and "," as they are, so several recipients separated by commas
		// stay separate; a null recipient gives a bare "mailto:" with no address.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (destinataire != null ? Uri.encode(destinataire, "@,") : "")));
		if (sujet != null)
		{
			intent.putExtra(Intent.EXTRA_SUBJECT, sujet);
		}
		if (message != null)
		{
			intent.putExtra(Intent.EXTRA_TEXT, message);
		}
		demarrer(intent);
	}

	/**
	 * Lance l'application de messagerie du téléphone.
	 */
	public static void launchMailClient(String[] parametres) throws ErrorCodeException
	{
		// Opens the main activity of the phone's default email application rather than a new
		// message.
		demarrer(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL));
	}

	private static void demarrer(Intent intent) throws ErrorCodeException
	{
		// The context is not always an Activity, and starting an activity from a non-Activity
		// context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			ApplicationRuntime.getInstance().getContext().startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// When no application can handle the Intent, the caller gets error code 1.
			throw new ErrorCodeException("No mail application", 1);
		}
	}
}
