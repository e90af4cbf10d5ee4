package fr.pcsoft.wdjava.core.erreur;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.lang.reflect.InvocationTargetException;

/**
 * Gestionnaire des erreurs WLangage.
 * <ul>
 * <li>Les erreurs signalées par un message sont des erreurs fatales : une {@link WDException}
 * interrompt le traitement en cours.</li>
 * <li>Les erreurs signalées par une exception du framework (appel natif, API...) sont des erreurs
 * non fatales : elles sont mémorisées dans le contexte d'appel (ErreurDétectée) et le traitement
 * continue avec la valeur d'échec de la fonction.</li>
 * </ul>
 */
public final class WDErreurManager
{
	private WDErreurManager()
	{
	}

	/**
	 * Lève l'erreur fatale : le traitement et la pile WLangage en cours y sont notés.
	 */
	private static void declencher(String message, String infoComplementaire, int code)
	{
		WDException erreur = new WDException(message, infoComplementaire, code);
		try
		{
			WDContexte contexte = WDAppelContexte.getContexte();
			if (contexte != null)
			{
				erreur.setTraitement(contexte.getDescription(), contexte.getPileAppels());
			}
		}
		catch (RuntimeException e)
		{
			// pas de contexte d'appel disponible : l'erreur est levée sans traitement
		}
		throw erreur;
	}

	/**
	 * Mémorise une erreur non fatale dans le contexte d'appel (le contexte courant si null).
	 */
	private static void memoriser(WDContexte contexte, String message, String infoComplementaire, int code)
	{
		AssertChecks.logError(message != null ? message : "", null);
		try
		{
			if (contexte == null)
			{
				contexte = WDAppelContexte.getContexte();
			}
			if (contexte != null)
			{
				contexte.setErreur(message, infoComplementaire, code);
			}
		}
		catch (RuntimeException e)
		{
			// pas de contexte d'appel disponible : l'erreur n'est pas mémorisée
		}
	}

	/**
	 * Mémorise l'erreur non fatale d'une exception dans le contexte d'appel.
	 */
	private static void memoriser(WDContexte contexte, Exception exception)
	{
		if (exception instanceof WDBaseException)
		{
			WDBaseException e = (WDBaseException) exception;
			memoriser(contexte, e.getMessage(), e.getExtra(), e.getCode());
		}
		else if (exception instanceof WDException)
		{
			WDException e = (WDException) exception;
			memoriser(contexte, e.getMessage(), e.getSystemMessage(), e.getCode());
		}
		else
		{
			memoriser(contexte, exception.getMessage(), "", 0);
		}
	}

	/**
	 * Traitement d'une exception quelconque : les erreurs non contrôlées sont propagées,
	 * les erreurs du framework sont non fatales, les autres deviennent des erreurs WLangage.
	 */
	private static void traiter(Throwable exception)
	{
		if (exception instanceof InvocationTargetException && exception.getCause() != null)
		{
			traiter(exception.getCause());
			return;
		}
		if (exception instanceof RuntimeException)
		{
			throw (RuntimeException) exception;
		}
		if (exception instanceof Error)
		{
			throw (Error) exception;
		}
		if (exception instanceof WDBaseException)
		{
			memoriser(null, (WDBaseException) exception);
			return;
		}
		declencher(exception.getMessage() != null ? exception.getMessage() : exception.toString(), exception.getClass().getName(), 0);
	}

	/**
	 * Message fait des lignes données.
	 */
	private static String joindre(String[] messages)
	{
		StringBuilder sb = new StringBuilder();
		if (messages != null)
		{
			for (String m : messages)
			{
				if (m == null || m.length() == 0)
				{
					continue;
				}
				if (sb.length() > 0)
				{
					sb.append('\n');
				}
				sb.append(m);
			}
		}
		return sb.toString();
	}

	/**
	 * Déclenche une erreur WLangage faite d'un message et de ses détails.
	 */
	public static void signalError(String message, String[] details)
	{
		declencher(message, joindre(details), 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void reportErrorMessage(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void signal(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void handleError(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void reportError(WDContexte contexte, String message, String infoComplementaire)
	{
		memoriser(contexte, message, infoComplementaire, 0);
	}

	/**
	 * Erreur non fatale issue d'une exception, mémorisée dans le contexte d'appel donné.
	 */
	public static void reportException(WDContexte contexte, Exception exception)
	{
		memoriser(contexte, exception);
	}

	/**
	 * Déclenche une erreur WLangage portant un code.
	 */
	public static void raiseErrorCode(int code, String[] messages)
	{
		declencher(joindre(messages), "", code);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible.
	 */
	private static void proprieteNonDisponible(EWDPropriete propriete)
	{
		declencher("La propriété " + (propriete != null ? propriete.getNom() : "") + " n'est pas disponible.", "", 0);
	}

	/**
	 * Mémorise une exception qui sera signalée comme erreur non fatale.
	 */
	public static void setPendingException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Pile d'appels Java mise en forme, un élément par ligne.
	 */
	public static String formatStackTrace(StackTraceElement[] pile)
	{
		StringBuilder sb = new StringBuilder();
		if (pile != null)
		{
			for (StackTraceElement e : pile)
			{
				sb.append(e.toString()).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void raiseError(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void signalError(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void raise(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void reportError(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void signalerErreur(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void declencherErreur(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void signalErrorMessage(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void showError(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void erreurMessage(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void throwError(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void reportMessage(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage : le traitement en cours est interrompu.
	 */
	public static void report(String message)
	{
		declencher(message, "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void raiseError(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void signalError(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void raise(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void reportError(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void raiseErrors(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void reportErrors(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void showError(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void showErrors(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void raiseErrorWithDetails(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void signalerErreurs(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void signalErrors(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void signalErrorMessages(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche une erreur WLangage dont le message est fait des lignes données (message puis détails).
	 */
	public static void reportErrorMessages(String[] messages)
	{
		declencher(joindre(messages), "", 0);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void unsupportedProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void reportInvalidProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void erreurPropriete(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void unknownProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void signalInvalidProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void signalerProprieteInvalide(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void reportUnsupportedProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void proprieteInconnue(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void handleInvalidProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Déclenche l'erreur d'une propriété non disponible sur l'élément.
	 */
	public static void raiseInvalidProperty(EWDPropriete propriete)
	{
		proprieteNonDisponible(propriete);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void handleError(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void handleException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void signalException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void raiseError(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void reportError(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void signalError(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void raiseException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void signalerException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void signalerErreurGpw(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void traiterException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void handleJNIException(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void signalerErreurJNI(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void traiterExceptionJNI(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void signalerExceptionJNI(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void reportJniException(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void reportJniError(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void reportException(WDBaseException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void erreurJNI(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void handleJNIError(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void handleJNICallError(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void traiterErreurJNI(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void reportJniWarning(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Erreur non fatale d'un appel natif : elle est mémorisée dans le contexte d'appel et le traitement continue.
	 */
	public static void handleJniException(WDJNIException exception)
	{
		memoriser(null, exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void traiterException(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void handleException(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void handleError(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void handleThrowable(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void signalerException(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void reportError(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Traite une exception quelconque : erreur non fatale si c'est une erreur du framework, sinon erreur WLangage.
	 */
	public static void raiseException(Throwable exception)
	{
		traiter(exception);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void raiseError(WDContexte contexte, String message, String infoComplementaire)
	{
		memoriser(contexte, message, infoComplementaire, 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void signalError(WDContexte contexte, String message, String infoComplementaire)
	{
		memoriser(contexte, message, infoComplementaire, 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void raiseContextError(WDContexte contexte, String message, String infoComplementaire)
	{
		memoriser(contexte, message, infoComplementaire, 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void raiseErrorInContext(WDContexte contexte, String message, String infoComplementaire)
	{
		memoriser(contexte, message, infoComplementaire, 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void traiterErreur(WDContexte contexte, String message, String infoComplementaire)
	{
		memoriser(contexte, message, infoComplementaire, 0);
	}

	/**
	 * Erreur non fatale mémorisée, avec son code, dans le contexte d'appel donné.
	 */
	public static void reportError(WDContexte contexte, String message, int code)
	{
		memoriser(contexte, message, "", code);
	}

	/**
	 * Erreur non fatale mémorisée, avec son code, dans le contexte d'appel donné.
	 */
	public static void signalError(WDContexte contexte, String message, int code)
	{
		memoriser(contexte, message, "", code);
	}

	/**
	 * Erreur non fatale mémorisée, avec son code, dans le contexte d'appel donné.
	 */
	public static void setError(WDContexte contexte, String message, int code)
	{
		memoriser(contexte, message, "", code);
	}

	/**
	 * Erreur non fatale mémorisée, avec son code, dans le contexte d'appel donné.
	 */
	public static void reportErrorInContext(WDContexte contexte, String message, int code)
	{
		memoriser(contexte, message, "", code);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void reportError(WDContexte contexte, String message)
	{
		memoriser(contexte, message, "", 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void raiseError(WDContexte contexte, String message)
	{
		memoriser(contexte, message, "", 0);
	}

	/**
	 * Erreur non fatale mémorisée dans le contexte d'appel donné.
	 */
	public static void setLastError(WDContexte contexte, String message)
	{
		memoriser(contexte, message, "", 0);
	}

	/**
	 * Erreur non fatale issue d'une exception, mémorisée dans le contexte d'appel donné.
	 */
	public static void raiseException(WDContexte contexte, Exception exception)
	{
		memoriser(contexte, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception, mémorisée dans le contexte d'appel donné.
	 */
	public static void signalerErreur(WDContexte contexte, Exception exception)
	{
		memoriser(contexte, exception);
	}

	/**
	 * Erreur non fatale issue d'une exception, mémorisée dans le contexte d'appel donné.
	 */
	public static void traiterException(WDContexte contexte, Exception exception)
	{
		memoriser(contexte, exception);
	}
}
