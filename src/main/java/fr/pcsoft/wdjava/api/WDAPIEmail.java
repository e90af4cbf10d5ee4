/*
 * Exposes the email functions as static entry points. Each full-form entry point opens a context
 * named by a string-table entry, forwards its arguments to EmailManager, wraps the result as a WD
 * boolean, integer, string or array, and releases the context in a finally block. Most failures
 * arrive as WDBaseException, are passed to WDErreurManager.handleError and are turned into a
 * fallback value taken from the exception, so the caller gets a value rather than an exception.
 * Shorter overloads fill in default arguments, or check a WDObjet's runtime type to decide which
 * parameter it stands for, and then delegate to the full overload. checkEmail and checkImapSession
 * validate typed parameters, and the static initializer fills the string fields through
 * toCharArray and decode before any method can run.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.email.EmailManager;
import fr.pcsoft.wdjava.email.WDEmail;
import fr.pcsoft.wdjava.email.WDEmailSessionIMAP;
import fr.pcsoft.wdjava.email.WDEmailWLAllocator;

public class WDAPIEmail
{
	/**
	 * Default string passed as the last text argument by the short read and search overloads
	 * (emailLitPremier, emailLitSuivant, emailLitPrecedent, emailLitDernier, their header variants
	 * and emailCherchePremier) when the caller supplies none; it is set once in the static
	 * initializer.
	 */
	private static final String defaultText;
	/**
	 * Holds 48 decoded strings indexed by position. Indices 32, 33, 34 and 44 build the messages
	 * in checkEmail and checkImapSession, and the other indices used below name the context each
	 * entry point opens. Index 17 is shared by both emailOuvreSession forms, so changing an index
	 * changes the text used by every call that shares it.
	 */
	private static final String[] stringTable;
	/**
	 * Retrieval mode that emailRecupereTout(WDObjet) hands to EmailManager.retrieveAll when the
	 * caller supplies none.
	 */
	private static final int retrieveMode = 4;

	public static final WDObjet emailChangeDossier(WDObjet objet, String s1)
	{
		// Every full-form entry point has this shape: open a context with flag 16, call
		// EmailManager, then release the context in finally. Because finally also runs after the
		// return inside the catch block, the context is released on success and on failure alike.
		WDContexte contexte = ContextRegistry.openContext(stringTable[21], 16);
		WDBooleen booleen;
		try
		{
			// The session object and folder name s1 are forwarded without a type check, so
			// EmailManager decides what objet must be.
			booleen = new WDBooleen(EmailManager.changeFolder(objet, s1));
		}
		catch(WDBaseException ex)
		{
			// handleError reports the exception, and the caller then receives a boolean built from
			// ex.isFlagged() instead of the exception.
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailChangeEtat(WDObjet objet, WDObjet objet1, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[27], 16);
		WDBooleen booleen;
		try
		{
			// A null objet skips the IMAP check and reaches EmailManager as null, while objet1 is
			// always checked as an email at parameter position 2. The two-argument overload relies
			// on this to change a state without a session.
			booleen = new WDBooleen(EmailManager.changeState(objet == null ? null : checkImapSession(objet, 1), checkEmail(objet1, 2), i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailChangeEtat(WDObjet objet, int i)
	{
		// Delegates with a null session, so only the email and the state value i are validated.
		return emailChangeEtat(null, objet, i);
	}

	public static final void emailChangeTimeOut(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[14], 16);
		try
		{
			// The timeout argument is converted to an int using TimeUnit2.SECOND as the unit
			// before EmailManager stores it; emailLitTimeOut reads it back through
			// EmailManager.getTimeout.
			EmailManager.setTimeout(ValueConverter.getIntFromObjet(objet, TimeUnit2.SECOND));
		}
		catch(WDBaseException ex)
		{
			// There is no value to return, so the error is only reported and the method ends once
			// finally has released the context.
			WDErreurManager.handleError(ex);
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static final WDEntier4 emailChargeFichierAttache(WDObjet objet, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[0], 16);
		WDEntier4 wdentier4;
		try
		{
			// The email is validated at position 1, and the int returned by loadAttachment becomes
			// a WDEntier4.
			wdentier4 = new WDEntier4(EmailManager.loadAttachment(checkEmail(objet, 1), s1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			// On failure the returned integer is the exception's severity rather than a result of
			// loadAttachment.
			return new WDEntier4(ex.getSeverity());
		}
		finally
		{
			contexte.release();
		}
		return wdentier4;
	}

	public static void emailLanceAppli()
	{
		// Opens its context with flag 32 rather than 16, as emailOuvreMessagerie does. Only
		// ErrorCodeException is caught here, so any other exception from launchMailClient reaches
		// the caller after the context is released.
		WDContexte contexte = ContextRegistry.openContext(stringTable[7], 32);
		try
		{
			EmailManager.launchMailClient(new String[0]);
		}
		catch(ErrorCodeException errorcodeexception)
		{
			// Unlike the handleError path used elsewhere, reportError receives the context itself
			// plus the exception's message and error code.
			WDErreurManager.reportError(contexte, errorcodeexception.getMessage(), errorcodeexception.getErrorCode());
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static void emailOuvreMessagerie(String s1, String s2, String s3)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[2], 32);
		try
		{
			// Any of the three strings may be null, because the shorter overloads pass null for
			// each argument they omit.
			EmailManager.openMailClient(s1, s2, s3);
		}
		catch(ErrorCodeException errorcodeexception)
		{
			WDErreurManager.reportError(contexte, errorcodeexception.getMessage(), errorcodeexception.getErrorCode());
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static void emailOuvreMessagerie(String s1, String s2)
	{
		// Each shorter overload fills the missing trailing strings with null; for example,
		// emailOuvreMessagerie("x") calls emailOuvreMessagerie("x", null, null).
		emailOuvreMessagerie(s1, s2, null);
	}

	public static void emailOuvreMessagerie(String s1)
	{
		emailOuvreMessagerie(s1, null, null);
	}

	public static void emailOuvreMessagerie()
	{
		emailOuvreMessagerie(null, null, null);
	}

	public static final void emailRAZ(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[22], 16);
		try
		{
			// A null objet skips validation and reaches EmailManager.reset as null, which is the
			// path emailRAZ() takes; a non-null objet must be an email at position 1.
			EmailManager.reset(objet == null ? null : checkEmail(objet, 1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static final void emailRAZ()
	{
		emailRAZ(null);
	}

	public static final WDObjet emailListeDossier(WDObjet objet, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[13], 16);
		WDChaine wdchaine;
		try
		{
			// The listing mode i is forwarded (0 when the one-argument overload is used), and the
			// returned string is wrapped as a WDChaine.
			wdchaine = new WDChaine(EmailManager.listFolders(objet, i));
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			// On failure the string result is the exception's hint.
			return new WDChaine(wdbaseexception.getHint());
		}
		finally
		{
			contexte.release();
		}
		return wdchaine;
	}

	public static final WDObjet emailListeDossier(WDObjet objet)
	{
		return emailListeDossier(objet, 0);
	}

	public static final WDObjet emailAjouteDossier(WDObjet objet, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[6], 16);
		WDBooleen booleen;
		try
		{
			// The session object and the new folder name go to EmailManager unchecked, and the
			// boolean outcome is wrapped.
			booleen = new WDBooleen(EmailManager.addFolder(objet, s1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailSupprimeDossier(WDObjet objet, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[10], 16);
		WDBooleen booleen;
		try
		{
			booleen = new WDBooleen(EmailManager.deleteFolder(objet, s1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailDossierCourant(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[28], 16);
		WDChaine wdchaine;
		try
		{
			// The current folder name is wrapped as a WDChaine; on failure the hint from the
			// exception is returned instead.
			wdchaine = new WDChaine(EmailManager.getCurrentFolder(objet));
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			return new WDChaine(wdbaseexception.getHint());
		}
		finally
		{
			contexte.release();
		}
		return wdchaine;
	}

	public static final void emailFermeSession(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[18], 16);
		try
		{
			EmailManager.closeSession(objet);
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static final WDObjet emailMsgErreur(int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[39], 16);
		WDChaine wdchaine;
		try
		{
			// EmailManager turns the error code i into message text, which is wrapped as a
			// WDChaine.
			wdchaine = new WDChaine(EmailManager.getErrorMessage(i));
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			return new WDChaine(wdbaseexception.getHint());
		}
		finally
		{
			contexte.release();
		}
		return wdchaine;
	}

	public static final WDObjet emailDetruit(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[43], 16);
		WDBooleen booleen;
		try
		{
			// Here the session is mandatory: checkImapSession runs even on null and reports a type
			// error for position 1.
			booleen = new WDBooleen(EmailManager.destroy(checkImapSession(objet, 1)));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailTailleMessage(WDObjet objet, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[11], 16);
		WDEntier4 wdentier4;
		try
		{
			// The message index i is forwarded with the session, and the int result becomes a
			// WDEntier4.
			wdentier4 = new WDEntier4(EmailManager.getMessageSize(objet, i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDEntier4(ex.getSeverity());
		}
		finally
		{
			contexte.release();
		}
		return wdentier4;
	}

	public static final WDObjet emailTailleMessage(WDObjet objet)
	{
		// Passes -1 as the index argument when the caller supplies none.
		return emailTailleMessage(objet, -1);
	}

	public static final WDObjet emailVerifieAdresse(String s1, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[38], 16);
		WDEntier4 wdentier4;
		try
		{
			// The check level i is forwarded with the address, and the int result becomes a
			// WDEntier4; the one-argument overload uses 0.
			wdentier4 = new WDEntier4(EmailManager.verifyAddress(s1, i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDEntier4(ex.getSeverity());
		}
		finally
		{
			contexte.release();
		}
		return wdentier4;
	}

	public static final WDObjet emailVerifieAdresse(String s1)
	{
		return emailVerifieAdresse(s1, 0);
	}

	public static final WDObjet emailCopie(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[8], 16);
		WDBooleen booleen;
		try
		{
			// Follows the emailChangeEtat pattern: the session is optional and checked only when
			// non-null, the email is always checked at position 2, and s1 names the destination.
			booleen = new WDBooleen(EmailManager.copyMessage(objet == null ? null : checkImapSession(objet, 1), checkEmail(objet1, 2), s1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailCopie(WDObjet objet, String s1)
	{
		return emailCopie(null, objet, s1);
	}

	public static final WDObjet emailNbMessage(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[23], 16);
		WDEntier4 wdentier4;
		try
		{
			// The message count from EmailManager becomes a WDEntier4, and the exception's
			// severity is returned on failure.
			wdentier4 = new WDEntier4(EmailManager.getMessageCount(objet));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDEntier4(ex.getSeverity());
		}
		finally
		{
			contexte.release();
		}
		return wdentier4;
	}

	public static final WDObjet emailSauveFichierAttache(WDObjet objet, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[12], 16);
		WDBooleen booleen;
		try
		{
			// Unlike emailChargeFichierAttache, the email object is forwarded here without a type
			// check.
			booleen = new WDBooleen(EmailManager.saveAttachment(objet, s1));
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			return new WDBooleen(wdbaseexception.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailSupprimeMessage(WDObjet objet, WDObjet objet1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[5], 16);
		WDBooleen booleen;
		try
		{
			// Both objects go to EmailManager unchecked; the one-argument overload passes null as
			// the second.
			booleen = new WDBooleen(EmailManager.deleteMessage(objet, objet1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailSupprimeMessage(WDObjet objet)
	{
		return emailSupprimeMessage(objet, null);
	}

	public static final WDObjet emailOuvreSession(String s1, String s2, String s3, String s4, int i, int j)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[17], 16);
		WDBooleen booleen;
		try
		{
			// All six values are forwarded as given; the shorter overloads supply the trailing
			// defaults.
			booleen = new WDBooleen(EmailManager.openSession(s1, s2, s3, s4, i, j));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailOuvreSession(String s1, String s2, String s3, String s4, int i)
	{
		// Defaults j to 25, the standard SMTP port.
		return emailOuvreSession(s1, s2, s3, s4, i, 25);
	}

	public static final WDObjet emailOuvreSession(String s1, String s2, String s3, String s4)
	{
		// Defaults the two ports to 110 and 25, the standard POP3 and SMTP ports.
		return emailOuvreSession(s1, s2, s3, s4, 110, 25);
	}

	public static final WDObjet emailOuvreSession(String s1, String s2, String s3)
	{
		// Also passes an empty fourth string along with the two default ports.
		return emailOuvreSession(s1, s2, s3, "", 110, 25);
	}

	public static final WDObjet emailOuvreSession(WDObjet objet)
	{
		// Shares context name stringTable[17] with the string-based overloads, so both forms
		// report under the same name; the object goes to openSessionFromObject unchecked.
		WDContexte contexte = ContextRegistry.openContext(stringTable[17], 16);
		WDBooleen booleen;
		try
		{
			booleen = new WDBooleen(EmailManager.openSessionFromObject(objet));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailOuvreSessionIMAP(String s1, String s2, String s3, int i, int j)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[37], 16);
		WDBooleen booleen;
		try
		{
			booleen = new WDBooleen(EmailManager.openSessionIMAP(s1, s2, s3, i, j));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailOuvreSessionIMAP(String s1, String s2, String s3, int i)
	{
		// Defaults the last argument to 0.
		return emailOuvreSessionIMAP(s1, s2, s3, i, 0);
	}

	public static final WDObjet emailOuvreSessionIMAP(String s1, String s2, String s3)
	{
		// Uses 143, the standard IMAP port, and 0 as the last argument.
		return emailOuvreSessionIMAP(s1, s2, s3, 143, 0);
	}

	public static final WDObjet emailOuvreSessionPOP3(String s1, String s2, String s3, int i, int j)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[47], 16);
		WDBooleen booleen;
		try
		{
			booleen = new WDBooleen(EmailManager.openSessionPOP3(s1, s2, s3, i, j));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailOuvreSessionPOP3(String s1, String s2, String s3, int i)
	{
		return emailOuvreSessionPOP3(s1, s2, s3, i, 0);
	}

	public static final WDObjet emailOuvreSessionPOP3(String s1, String s2, String s3)
	{
		// Uses 110, the standard POP3 port, and 0 as the last argument.
		return emailOuvreSessionPOP3(s1, s2, s3, 110, 0);
	}

	public static final WDObjet emailOuvreSessionSMTP(String s1, String s2, String s3, int i, boolean flag, int j)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[45], 16);
		WDBooleen booleen;
		try
		{
			booleen = new WDBooleen(EmailManager.openSessionSMTP(s1, s2, s3, i, flag, j));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailOuvreSessionSMTP(String s1, String s2, WDObjet objet, WDObjet objet1, WDObjet objet2)
	{
		// The runtime type of the third argument decides the layout. If it is numeric, it is the
		// port, s2 moves to the third string slot and the second string is empty, so ("a", "b",
		// 25, true, 2) becomes ("a", "", "b", 25, true, 2). Otherwise it is the third string, and
		// ("a", "b", "c", 25, true) becomes ("a", "b", "c", 25, true, 0). objet must not be null,
		// because checkType is called on it directly.
		if(objet.checkType(NumericValue.class) != null)
			return emailOuvreSessionSMTP(s1, "", s2, objet.getInt(), objet1.getBoolean(), objet2.getInt());
		else
			return emailOuvreSessionSMTP(s1, s2, objet.getString(), objet1.getInt(), objet2.getBoolean(), 0);
	}

	public static final WDObjet emailOuvreSessionSMTP(String s1, String s2, WDObjet objet, WDObjet objet1)
	{
		// Same dispatch with one fewer value. A numeric objet gives the port, objet1 gives the
		// flag and the last argument is 0. Otherwise objet is the third string, objet1 is the port
		// and the flag is false.
		if(objet.checkType(NumericValue.class) != null)
			return emailOuvreSessionSMTP(s1, "", s2, objet.getInt(), objet1.getBoolean(), 0);
		else
			return emailOuvreSessionSMTP(s1, s2, objet.getString(), objet1.getInt(), false, 0);
	}

	public static final WDObjet emailOuvreSessionSMTP(String s1, String s2, WDObjet objet)
	{
		// A numeric objet is the port, with s2 moved to the third string slot. Otherwise objet is
		// the third string and the port defaults to 25.
		if(objet.checkType(NumericValue.class) != null)
			return emailOuvreSessionSMTP(s1, "", s2, objet.getInt(), false, 0);
		else
			return emailOuvreSessionSMTP(s1, s2, objet.getString(), 25, false, 0);
	}

	public static final WDObjet emailOuvreSessionSMTP(String s1, String s2)
	{
		// With only two strings, s2 goes to the third slot, the second string is empty, the port
		// is 25 and the flag is false.
		return emailOuvreSessionSMTP(s1, "", s2, 25, false, 0);
	}

	public static final void emailJauge(CallbackSource callbacksource, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[35], 16);
		try
		{
			// Registers the callback source together with the value i; the one-argument overload
			// passes 10000.
			EmailManager.setProgressCallback(callbacksource, i);
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static final void emailJauge(CallbackSource callbacksource)
	{
		emailJauge(callbacksource, 10000);
	}

	// Returns the parameter at position i as an email, raising a type error if it is not one.
	private static final WDEmail checkEmail(WDObjet objet, int i)
	{
		// Starts as null, so a null objet and an object of another type take the same error path;
		// checkType yields the email view or null.
		WDEmail email = null;
		if(objet != null)
			email = objet.checkType(WDEmail.class);
		// The message pairs the parameter position (for example, position 2 formatted as "2"
		// through stringTable[33]) with the actual type name, which is empty when objet is null,
		// and with the expected type text from stringTable[44].
		if(email == null)
			WDErreurManager.raiseError(new String[] {
				LocalizedMessages.formatMessage(stringTable[33], String.valueOf(i)), LocalizedMessages.formatMessage(stringTable[32], objet != null ? objet.getNomType() : "", LocalizedMessages.getMessage(stringTable[44], new String[0]))
			});
		// Callers pass this result directly as the EmailManager argument.
		return email;
	}

	// Returns the parameter at position i as an IMAP session, raising a type error if it is not one.
	private static final WDEmailSessionIMAP checkImapSession(WDObjet objet, int i)
	{
		WDEmailSessionIMAP imap = null;
		if(objet != null)
			imap = objet.checkType(WDEmailSessionIMAP.class);
		// Builds the same message as checkEmail, except that the expected type text comes from
		// stringTable[34].
		if(imap == null)
			WDErreurManager.raiseError(new String[] {
				LocalizedMessages.formatMessage(stringTable[33], String.valueOf(i)), LocalizedMessages.formatMessage(stringTable[32], objet != null ? objet.getNomType() : "", LocalizedMessages.getMessage(stringTable[34], new String[0]))
			});
		return imap;
	}

	public static final WDObjet emailCherchePremier(WDObjet objet, WDObjet objet1, int i, String s1, String s2)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[1], 16);
		WDBooleen booleen;
		try
		{
			// The email is optional and is checked at position 1 only when non-null; the criteria
			// i, s1 and s2 are forwarded unchanged.
			booleen = new WDBooleen(EmailManager.findFirst(objet, objet1 == null ? null : checkEmail(objet1, 1), i, s1, s2));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailCherchePremier(WDObjet objet, WDObjet objet1, int i, String s1)
	{
		return emailCherchePremier(objet, objet1, i, s1, defaultText);
	}

	public static final WDObjet emailCherchePremier(WDObjet objet, int i, String s1, String s2)
	{
		// Passes a null email, so no type check runs and the search criteria alone are forwarded.
		return emailCherchePremier(objet, null, i, s1, s2);
	}

	public static final WDObjet emailCherchePremier(WDObjet objet, int i, String s1)
	{
		return emailCherchePremier(objet, null, i, s1, defaultText);
	}

	public static final WDObjet emailEnvoieMessage(WDObjet objet, WDObjet objet1, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[15], 16);
		WDBooleen booleen;
		try
		{
			// The email is optional here and is checked at position 2 only when supplied; i is the
			// sending mode.
			booleen = new WDBooleen(EmailManager.sendMessage(objet, objet1 != null ? checkEmail(objet1, 2) : null, i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailEnvoieMessage(WDObjet objet, WDObjet objet1)
	{
		// A numeric second argument is taken as the mode with no email, so emailEnvoieMessage(s,
		// 3) calls (s, null, 3). Anything else is validated as an email at position 2 and sent
		// with mode 0. objet1 must be non-null, because checkType is called on it directly.
		if(objet1.checkType(NumericValue.class) != null)
			return emailEnvoieMessage(objet, null, objet1.getInt());
		else
			return emailEnvoieMessage(objet, checkEmail(objet1, 2), 0);
	}

	public static final WDObjet emailEnvoieMessage(WDObjet objet)
	{
		return emailEnvoieMessage(objet, null, 0);
	}

	public static final WDObjet emailEnvoie(String s1, String s2)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[4], 16);
		WDBooleen booleen;
		try
		{
			// Both strings are forwarded to EmailManager.send without a session object.
			booleen = new WDBooleen(EmailManager.send(s1, s2));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailRecupereTout(WDObjet objet, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[16], 16);
		WDTableauSimple tableausimple;
		try
		{
			// retrieveAll returns one long per message, and each long is turned into a WDEmail
			// below.
			long al[] = EmailManager.retrieveAll(objet, i);
			// Builds a one-dimensional table with initial size 0, WDEmailWLAllocator and an extra
			// true flag; an empty result leaves the table empty.
			WDTableauSimple wdtableausimple = new WDTableauSimple(1, new int[] {
				0
			}, 0, new WDEmailWLAllocator(), true);
			// Appends the emails in the order retrieveAll returned them, passing 1 as the second
			// addElement argument.
			for(int j = 0; j < al.length; j++)
				wdtableausimple.addElement(new WDEmail(al[j]), 1);

			tableausimple = wdtableausimple;
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			// On failure the caller gets an empty table of the same shape, built without the true
			// flag.
			return new WDTableauSimple(1, new int[] {
				0
			}, 0, new WDEmailWLAllocator());
		}
		finally
		{
			contexte.release();
		}
		return tableausimple;
	}

	public static final WDObjet emailRecupereTout(WDObjet objet)
	{
		// Supplies retrieveMode (4) as the mode.
		return emailRecupereTout(objet, retrieveMode);
	}

	public static final WDObjet emailRecupereIndicateur(WDObjet objet, WDObjet objet1)
	{
		WDContexte contexte;
		contexte = ContextRegistry.openContext(stringTable[46], 16);
		WDTableauSimple tableausimple;
		try
		{
			// Both parameters are mandatory: the session at position 1 and the email at position 2
			// are checked even when null.
			String as[] = EmailManager.getFlags(checkImapSession(objet, 1), checkEmail(objet1, 2));
			// Each flag string is stored as a WDChaine in a one-dimensional table that uses the
			// string allocator, with 0 as the second addElement argument.
			WDTableauSimple wdtableausimple = new WDTableauSimple(1, new int[] {
				0
			}, 0, WDChaine.getAllocator());
			for(int i = 0; i < as.length; i++)
				wdtableausimple.addElement(new WDChaine(as[i]), 0);

			tableausimple = wdtableausimple;
		}
		catch(WDBaseException wdbaseexception)
		{
			WDErreurManager.handleError(wdbaseexception);
			// On failure an empty one-dimensional table is returned.
			return new WDTableauSimple(1, new int[] {
				0
			}, 0, new WDEmailWLAllocator());
		}
		finally
		{
			contexte.release();
		}
		return tableausimple;
	}

	public static final WDObjet emailLitEnteteMessage(WDObjet objet, WDObjet objet1, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[31], 16);
		WDBooleen booleen;
		try
		{
			// Reads the header at index i; the email is optional and is checked at position 1 only
			// when supplied.
			booleen = new WDBooleen(EmailManager.readHeaderAt(objet, objet1 != null ? checkEmail(objet1, 1) : null, i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitEnteteMessage(WDObjet objet, int i)
	{
		return emailLitEnteteMessage(objet, null, i);
	}

	public static final void emailImporteHTML(WDObjet objet, String s1, String s2, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[20], 16);
		try
		{
			// The email is optional here and is checked at position 1 only when non-null, so
			// emailImporteHTML(String, String) can run without one.
			EmailManager.importHTML(objet != null ? checkEmail(objet, 1) : null, s1, s2, i);
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return;
		}
		finally
		{
			contexte.release();
		}
	}

	public static final void emailImporteHTML(String s1, String s2)
	{
		emailImporteHTML(null, s1, s2, 0);
	}

	public static final void emailImporteHTML(WDObjet objet, String s1, WDObjet objet1)
	{
		// If objet is an email, the call becomes (email, s1, objet1 as text, 0). Otherwise the
		// arguments shift: objet's text becomes the first string, s1 the second and objet1 the int
		// mode, so ("x", "y", 2) becomes (null, "x", "y", 2). objet must be non-null, because
		// checkType is called on it directly.
		WDEmail wdemail = objet.checkType(WDEmail.class);
		if(wdemail != null)
			emailImporteHTML(wdemail, s1, objet1.getString(), 0);
		else
			emailImporteHTML(null, objet.getString(), s1, objet1.getInt());
	}

	public static final WDObjet emailImporteSource(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[19], 16);
		WDBooleen booleen;
		try
		{
			// A null objet reaches importSource as null, which emailImporteSource() relies on;
			// otherwise it must be an email at position 1.
			booleen = new WDBooleen(EmailManager.importSource(objet != null ? checkEmail(objet, 1) : null));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailImporteSource()
	{
		return emailImporteSource(null);
	}

	public static final WDObjet emailConstruitSource(WDObjet objet, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[30], 16);
		WDBooleen booleen;
		try
		{
			// The email is optional and is checked at position 1 only when supplied; i is the
			// build mode.
			booleen = new WDBooleen(EmailManager.buildSource(objet != null ? checkEmail(objet, 1) : null, i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailConstruitSource(WDObjet objet)
	{
		// A numeric argument is taken as the mode with no email; anything else is taken as the
		// email, with mode 0.
		if(objet.checkType(NumericValue.class) != null)
			return emailConstruitSource(null, objet.getInt());
		else
			return emailConstruitSource(objet, 0);
	}

	public static final WDObjet emailConstruitSource()
	{
		return emailConstruitSource(null, 0);
	}

	public static final WDObjet emailLitPremier(WDObjet objet, WDObjet objet1)
	{
		// If objet1 is an email, defaultText is used as the string; otherwise objet1's text
		// becomes the string and no email is passed. objet1 must be non-null, because checkType is
		// called on it directly.
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitPremier(objet, wdemail, defaultText);
		else
			return emailLitPremier(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitPremier(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[26], 16);
		WDBooleen booleen;
		try
		{
			// The last argument selects the position. readMessage and readHeader get 1 from the
			// Premier calls, 2 from Suivant, 3 from Precedent and 4 from Dernier, and the email is
			// optional at position 1.
			booleen = new WDBooleen(EmailManager.readMessage(objet, objet1 == null ? null : checkEmail(objet1, 1), s1, 1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitPremier(WDObjet objet)
	{
		return emailLitPremier(objet, null, defaultText);
	}

	public static final WDObjet emailLitEntetePremier(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[41], 16);
		WDBooleen booleen;
		try
		{
			// Same pattern as emailLitPremier, but through readHeader, with position value 1.
			booleen = new WDBooleen(EmailManager.readHeader(objet, objet1 != null ? checkEmail(objet1, 1) : null, s1, 1));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitEntetePremier(WDObjet objet, WDObjet objet1)
	{
		// Uses the same type dispatch as emailLitPremier(WDObjet, WDObjet), routed to the header
		// reader.
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitEntetePremier(objet, wdemail, defaultText);
		else
			return emailLitEntetePremier(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitEntetePremier(WDObjet objet)
	{
		return emailLitEntetePremier(objet, null, defaultText);
	}

	public static final WDObjet emailLitSuivant(WDObjet objet, WDObjet objet1)
	{
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitSuivant(objet, wdemail, defaultText);
		else
			return emailLitSuivant(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitSuivant(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[3], 16);
		WDBooleen booleen;
		try
		{
			// Position value 2; otherwise identical to emailLitPremier.
			booleen = new WDBooleen(EmailManager.readMessage(objet, objet1 == null ? null : checkEmail(objet1, 1), s1, 2));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitSuivant(WDObjet objet)
	{
		return emailLitSuivant(objet, null, defaultText);
	}

	public static final WDObjet emailLitEnteteSuivant(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[40], 16);
		WDBooleen booleen;
		try
		{
			// Position value 2 through readHeader.
			booleen = new WDBooleen(EmailManager.readHeader(objet, objet1 != null ? checkEmail(objet1, 1) : null, s1, 2));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitEnteteSuivant(WDObjet objet, WDObjet objet1)
	{
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitEnteteSuivant(objet, wdemail, defaultText);
		else
			return emailLitEnteteSuivant(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitEnteteSuivant(WDObjet objet)
	{
		return emailLitEnteteSuivant(objet, null, defaultText);
	}

	public static final WDObjet emailLitPrecedent(WDObjet objet, WDObjet objet1)
	{
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitPrecedent(objet, wdemail, defaultText);
		else
			return emailLitPrecedent(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitPrecedent(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[42], 16);
		WDBooleen booleen;
		try
		{
			// Position value 3; otherwise identical to emailLitPremier.
			booleen = new WDBooleen(EmailManager.readMessage(objet, objet1 == null ? null : checkEmail(objet1, 1), s1, 3));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitPrecedent(WDObjet objet)
	{
		return emailLitPrecedent(objet, null, defaultText);
	}

	public static final WDObjet emailLitEntetePrecedent(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[29], 16);
		WDBooleen booleen;
		try
		{
			// Position value 3 through readHeader.
			booleen = new WDBooleen(EmailManager.readHeader(objet, objet1 != null ? checkEmail(objet1, 1) : null, s1, 3));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitEntetePrecedent(WDObjet objet, WDObjet objet1)
	{
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitEntetePrecedent(objet, wdemail, defaultText);
		else
			return emailLitEntetePrecedent(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitEntetePrecedent(WDObjet objet)
	{
		return emailLitEntetePrecedent(objet, null, defaultText);
	}

	public static final WDObjet emailLitMessage(WDObjet objet, WDObjet objet1, int i)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[24], 16);
		WDBooleen booleen;
		try
		{
			// Reads the message at index i rather than by position value, with the email optional
			// at position 1.
			booleen = new WDBooleen(EmailManager.readMessageAt(objet, objet1 != null ? checkEmail(objet1, 1) : null, i));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitMessage(WDObjet objet, int i)
	{
		return emailLitMessage(objet, null, i);
	}

	public static final WDObjet emailLitDernier(WDObjet objet, WDObjet objet1)
	{
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitDernier(objet, wdemail, defaultText);
		else
			return emailLitDernier(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitDernier(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[36], 16);
		WDBooleen booleen;
		try
		{
			// Position value 4; otherwise identical to emailLitPremier.
			booleen = new WDBooleen(EmailManager.readMessage(objet, objet1 == null ? null : checkEmail(objet1, 1), s1, 4));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitDernier(WDObjet objet)
	{
		return emailLitDernier(objet, null, defaultText);
	}

	public static final WDObjet emailLitEnteteDernier(WDObjet objet, WDObjet objet1, String s1)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[9], 16);
		WDBooleen booleen;
		try
		{
			// Position value 4 through readHeader.
			booleen = new WDBooleen(EmailManager.readHeader(objet, objet1 != null ? checkEmail(objet1, 1) : null, s1, 4));
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDBooleen(ex.isFlagged());
		}
		finally
		{
			contexte.release();
		}
		return booleen;
	}

	public static final WDObjet emailLitEnteteDernier(WDObjet objet, WDObjet objet1)
	{
		WDEmail wdemail = objet1.checkType(WDEmail.class);
		if(wdemail != null)
			return emailLitEnteteDernier(objet, wdemail, defaultText);
		else
			return emailLitEnteteDernier(objet, null, objet1.getString());
	}

	public static final WDObjet emailLitEnteteDernier(WDObjet objet)
	{
		return emailLitEnteteDernier(objet, null, defaultText);
	}

	public static final WDObjet emailLitTimeOut()
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[25], 16);
		WDEntier4 wdentier4;
		try
		{
			// Returns the stored timeout from EmailManager as a WDEntier4, or the exception's
			// severity on failure.
			wdentier4 = new WDEntier4(EmailManager.getTimeout());
		}
		catch(WDBaseException ex)
		{
			WDErreurManager.handleError(ex);
			return new WDEntier4(ex.getSeverity());
		}
		finally
		{
			contexte.release();
		}
		return wdentier4;
	}

	/**
	 * Runs once at class initialization, before any static method above can read defaultText or
	 * stringTable.
	 */
	static 
	{
		// Entries are filled into a local array and assigned at the end, so the final field is set
		// only after all 48 entries exist.
		String as[] = new String[48];
		// Each call passes its own fresh array through toCharArray and then decode, so the order
		// of the entries does not affect their values.
		defaultText = decode(toCharArray(""));
		as[0] = decode(toCharArray(""));
		as[1] = decode(toCharArray(""));
		as[2] = decode(toCharArray(""));
		as[3] = decode(toCharArray(""));
		as[4] = decode(toCharArray(""));
		as[5] = decode(toCharArray(""));
		as[6] = decode(toCharArray(""));
		as[7] = decode(toCharArray(""));
		as[8] = decode(toCharArray(""));
		as[9] = decode(toCharArray(""));
		as[10] = decode(toCharArray(""));
		as[11] = decode(toCharArray(""));
		as[12] = decode(toCharArray(""));
		as[13] = decode(toCharArray(""));
		as[14] = decode(toCharArray(""));
		as[15] = decode(toCharArray(""));
		as[16] = decode(toCharArray(""));
		as[17] = decode(toCharArray(""));
		as[18] = decode(toCharArray(""));
		as[19] = decode(toCharArray(""));
		as[20] = decode(toCharArray(""));
		as[21] = decode(toCharArray(""));
		as[22] = decode(toCharArray(""));
		as[23] = decode(toCharArray(""));
		as[24] = decode(toCharArray(""));
		as[25] = decode(toCharArray(""));
		as[26] = decode(toCharArray(""));
		as[27] = decode(toCharArray(""));
		as[28] = decode(toCharArray(""));
		as[29] = decode(toCharArray(""));
		as[30] = decode(toCharArray(""));
		as[31] = decode(toCharArray(""));
		as[32] = decode(toCharArray(""));
		as[33] = decode(toCharArray(""));
		as[34] = decode(toCharArray(""));
		as[35] = decode(toCharArray(""));
		as[36] = decode(toCharArray(""));
		as[37] = decode(toCharArray(""));
		as[38] = decode(toCharArray(""));
		as[39] = decode(toCharArray(""));
		as[40] = decode(toCharArray(""));
		as[41] = decode(toCharArray(""));
		as[42] = decode(toCharArray(""));
		as[43] = decode(toCharArray(""));
		as[44] = decode(toCharArray(""));
		as[45] = decode(toCharArray(""));
		as[46] = decode(toCharArray(""));
		as[47] = decode(toCharArray(""));
		stringTable = as;
	}

	// XORs each character with a key that cycles every five positions.
	private static String decode(char ac[])
	{
		// The array is modified in place: position i takes its key from i % 5, so positions 4, 9,
		// 14 and so on fall to the default branch.
		int len = ac.length;
		for(int i = 0; len > i; i++)
		{
			char c = ac[i];
			switch(i % 5)
			{
			// Only remainder 4 reaches this branch, because remainders 0 to 3 have their own
			// cases.
			default:
				c ^= 0x27;
				break;

			case 0:
				c = (char)(c ^ 0x49);
				break;

			case 1:
				c = (char)(c ^ 0x11);
				break;

			case 2:
				c = (char)(c ^ 0x70);
				break;

			case 3:
				c = (char)(c ^ 0x2a);
				break;
			}
			// Writes the transformed character back into the caller's array, which becomes the
			// source of the returned string.
			ac[i] = c;
		}

		// intern() returns the canonical instance, so equal decoded strings share one object.
		return (new String(ac)).intern();
	}

	private static char[] toCharArray(String s)
	{
		char ac[] = s.toCharArray();
		// A one-character input receives an extra XOR with the same key that decode's default
		// branch uses, applied before decode's own position-0 key; longer inputs are returned
		// unchanged as plain char arrays.
		if(ac.length == 1)
			ac[0] = (char)(ac[0] ^ 0x27);
		return ac;
	}
}
