package fr.pcsoft.wdjava.jni;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import fr.pcsoft.wdjava.core.WDObjet;

import jakarta.mail.Address;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * STAND-IN for the native engine's e-mail protocols (module 10 of the native library behind {@link WDJNIHelper}),
 * which the project does not hold and no registry serves.
 * <p>
 * SMTP, POP3 and IMAP sessions (opened under the user's name), sending, counting and reading of messages are done
 * with Jakarta Mail (Angus Mail). An e-mail is a native object of {@link ObjetsNatifs} whose fields are kept under
 * the numbers of the Email variables ({@code WDVariableEmail}); these variables are the fields of the current e-mail,
 * the one that the callers designate by 0. The other functions of the module fail as a failed native call does.
 */
final class NatifEmail
{
	// Fields of an e-mail: numbers of the Email variables
	private static final int EXPEDITEUR = 0;
	private static final int SUJET = 3;
	private static final int DESTINATAIRE = 6;
	private static final int MESSAGE = 8;
	private static final int EN_DEHORS = 9;
	private static final int HTML = 13;
	/** Last number of the Email variables. */
	private static final int DERNIERE_VARIABLE = 78;

	/** Open sessions, by user name (or native session object). */
	private static final Map<Object, SessionEmail> sessions = new HashMap<Object, SessionEmail>();
	/** Current e-mail (the Email variables), 0 before its first use. */
	private static long courant = 0L;

	private static final class SessionEmail
	{
		Session session;
		Transport smtp;
		Store boite;
		Folder dossier;
		/** Number (from 1) of the last message read, 0 before the first. */
		int indice;
	}

	private NatifEmail()
	{
	}

	/**
	 * @return true for the e-mail functions (300..332) and for reading or writing an Email variable
	 */
	static boolean traite(int fonction, Object[] parametres)
	{
		return fonction >= 300 && fonction <= 332
			|| fonction <= DERNIERE_VARIABLE && (parametres.length == 0 || parametres.length == 1 && parametres[0] instanceof WDObjet);
	}

	static synchronized Object appeler(int fonction, Object[] p) throws WDJNIException
	{
		try
		{
			switch (fonction)
			{
				case 300: // POP3 session, with the SMTP server if one is given
					return ouvrir(p[0], chaine(p[1]), chaine(p[2]), chaine(p[3]), entier(p[4]), entier(p[5]), "pop3", false, entier(p[6]));
				case 302:
					return ouvrir(p[0], chaine(p[1]), chaine(p[2]), "", entier(p[3]), 0, "pop3", false, entier(p[5]));
				case 303:
					return ouvrir(p[0], chaine(p[1]), chaine(p[2]), "", entier(p[3]), 0, "imap", false, entier(p[5]));
				case 304:
					return ouvrir(p[0], chaine(p[1]), "", chaine(p[2]), 0, entier(p[3]), "", Boolean.TRUE.equals(p[4]), entier(p[6]));
				case 305:
					fermer(sessions.remove(p[0]));
					return null;
				case 307:
					return envoyer(session(p[0]), email(p[1]));
				case 308:
					return lire(session(p[0]), email(p[1]), chaine(p[2]), entier(p[3]));
				case 313:
					return Integer.valueOf(dossier(session(p[0])).getMessageCount());
				case 326: // the e-mail is emptied
					long vide = email(p[0]);
					for (int champ = 0; champ <= DERNIERE_VARIABLE; champ++)
					{
						ObjetsNatifs.ecrire(vide, champ, null);
					}
					return null;
				default:
					if (fonction <= DERNIERE_VARIABLE)
					{
						// Email variable: read without parameter, written with its value
						if (p.length == 0)
						{
							return ObjetsNatifs.lire(email(0L), fonction);
						}
						ObjetsNatifs.ecrire(email(0L), fonction, ((WDObjet) p[0]).getString());
						return null;
					}
					throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
			}
		}
		catch (MessagingException e)
		{
			throw new WDJNIException(e.getMessage(), e);
		}
	}

	private static Boolean ouvrir(Object cle, String motDePasse, String serveur, String serveurSMTP, int port, int portSMTP,
		String protocole, boolean authentification, int delai) throws MessagingException
	{
		Properties proprietes = new Properties();
		for (String p : new String[] {"smtp", "pop3", "imap"})
		{
			proprietes.put("mail." + p + ".connectiontimeout", String.valueOf(delai * 1000));
			proprietes.put("mail." + p + ".timeout", String.valueOf(delai * 1000));
		}
		String utilisateur = chaine(cle);
		SessionEmail s = new SessionEmail();
		s.session = Session.getInstance(proprietes);
		try
		{
			if (!serveurSMTP.isEmpty())
			{
				s.smtp = s.session.getTransport("smtp");
				// without authentication, no user is given to the server
				s.smtp.connect(serveurSMTP, portSMTP, authentification ? utilisateur : null, authentification ? motDePasse : null);
			}
			if (!serveur.isEmpty())
			{
				s.boite = s.session.getStore(protocole);
				s.boite.connect(serveur, port, utilisateur, motDePasse);
				s.dossier = s.boite.getFolder("INBOX");
				s.dossier.open(Folder.READ_ONLY);
			}
		}
		catch (MessagingException e)
		{
			fermer(s);
			throw e;
		}
		fermer(sessions.put(cle, s));
		return Boolean.TRUE;
	}

	private static void fermer(SessionEmail s) throws MessagingException
	{
		if (s != null)
		{
			if (s.dossier != null && s.dossier.isOpen())
			{
				s.dossier.close(false);
			}
			if (s.boite != null && s.boite.isConnected())
			{
				s.boite.close();
			}
			if (s.smtp != null && s.smtp.isConnected())
			{
				s.smtp.close();
			}
		}
	}

	private static Boolean envoyer(SessionEmail s, long email) throws MessagingException, WDJNIException
	{
		if (s.smtp == null)
		{
			throw new WDJNIException("No SMTP server in this session");
		}
		MimeMessage m = new MimeMessage(s.session);
		m.setFrom(new InternetAddress(champ(email, EXPEDITEUR)));
		m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(champ(email, DESTINATAIRE)));
		m.setSubject(champ(email, SUJET), "UTF-8");
		m.setText(champ(email, MESSAGE), "UTF-8");
		m.setSentDate(new Date());
		m.saveChanges();
		s.smtp.sendMessage(m, m.getAllRecipients());
		return Boolean.TRUE;
	}

	/**
	 * Reads a message of the session into the e-mail: mode 1 first, 2 next, 3 previous, 4 last.
	 * @return false (the e-mail being "out") when there is no such message
	 */
	private static Boolean lire(SessionEmail s, long email, String nomDossier, int mode) throws MessagingException, WDJNIException
	{
		Folder dossier = dossier(s);
		if (!nomDossier.isEmpty() && !nomDossier.equals(dossier.getFullName()))
		{
			// only the inbox is read here
			throw new WDJNIException(MoteurNatif.MESSAGE_INDISPONIBLE);
		}
		int nombre = dossier.getMessageCount();
		int indice = mode == 1 ? 1 : mode == 2 ? s.indice + 1 : mode == 3 ? s.indice - 1 : nombre;
		boolean dehors = indice < 1 || indice > nombre;
		ObjetsNatifs.ecrire(email, EN_DEHORS, Boolean.valueOf(dehors));
		if (dehors)
		{
			return Boolean.FALSE;
		}
		s.indice = indice;
		Message m = dossier.getMessage(indice);
		Address[] de = m.getFrom();
		Address[] a = m.getRecipients(Message.RecipientType.TO);
		ObjetsNatifs.ecrire(email, EXPEDITEUR, de != null && de.length > 0 ? ((InternetAddress) de[0]).toUnicodeString() : "");
		ObjetsNatifs.ecrire(email, DESTINATAIRE, a != null ? InternetAddress.toUnicodeString(a) : "");
		ObjetsNatifs.ecrire(email, SUJET, m.getSubject() != null ? m.getSubject() : "");
		ObjetsNatifs.ecrire(email, MESSAGE, "");
		ObjetsNatifs.ecrire(email, HTML, "");
		try
		{
			corps(m, email);
		}
		catch (java.io.IOException e)
		{
			throw new WDJNIException(e.getMessage(), e);
		}
		return Boolean.TRUE;
	}

	/**
	 * Puts the text and HTML parts of the message into the e-mail.
	 */
	private static void corps(Part partie, long email) throws MessagingException, java.io.IOException, WDJNIException
	{
		if (partie.isMimeType("multipart/*"))
		{
			Multipart parties = (Multipart) partie.getContent();
			for (int i = 0; i < parties.getCount(); i++)
			{
				corps(parties.getBodyPart(i), email);
			}
		}
		else if (partie.isMimeType("text/plain") || partie.isMimeType("text/html"))
		{
			ObjetsNatifs.ecrire(email, partie.isMimeType("text/html") ? HTML : MESSAGE, partie.getContent().toString());
		}
	}

	private static SessionEmail session(Object cle) throws WDJNIException
	{
		SessionEmail s = sessions.get(cle);
		if (s == null)
		{
			throw new WDJNIException("No e-mail session open under this name");
		}
		return s;
	}

	private static Folder dossier(SessionEmail s) throws WDJNIException
	{
		if (s.dossier == null)
		{
			throw new WDJNIException("No POP3 or IMAP server in this session");
		}
		return s.dossier;
	}

	/**
	 * @return the native e-mail, the current one (created at its first use) for 0
	 */
	private static long email(Object id)
	{
		long email = id instanceof Number ? ((Number) id).longValue() : 0L;
		if (email == 0L)
		{
			if (courant == 0L)
			{
				courant = ObjetsNatifs.creer();
			}
			email = courant;
		}
		return email;
	}

	private static String champ(long email, int champ) throws WDJNIException
	{
		return chaine(ObjetsNatifs.lire(email, champ));
	}

	private static String chaine(Object valeur)
	{
		return valeur != null ? valeur.toString() : "";
	}

	private static int entier(Object valeur)
	{
		return valeur instanceof Number ? ((Number) valeur).intValue() : 0;
	}
}
