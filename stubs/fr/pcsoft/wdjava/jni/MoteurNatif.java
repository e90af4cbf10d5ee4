package fr.pcsoft.wdjava.jni;

import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Calendar;

/**
 * STAND-IN for the runtime's native engine (the native library behind {@link WDJNIHelper}),
 * which the project does not hold and no registry serves.
 * <p>
 * No native library is loaded. The few calls whose meaning is plain from their callers and that the JDK
 * can do (random bytes, Luhn key, content type of a file name, last day of a year) are done here with
 * the JDK; every other call answers as a failed native call does: it throws a {@link WDJNIException},
 * so that the callers' own error paths run.
 */
final class MoteurNatif
{
	/**
	 * Message of the failed calls.
	 */
	static final String MESSAGE_INDISPONIBLE = "Native library not available";

	private static SecureRandom aleatoire = null;

	private MoteurNatif()
	{
	}

	/**
	 * @return false: no native library is loaded
	 */
	static boolean estCharge()
	{
		return false;
	}

	/**
	 * Native context of a thread: none is created (0).
	 */
	static long creerContexteThread()
	{
		return 0L;
	}

	static void libererContexteThread(long idContexte)
	{
	}

	static void decharger()
	{
	}

	/**
	 * Call of a native function, by module and function number.
	 */
	static Object appeler(int module, int fonction, Object[] parametres) throws WDJNIException
	{
		if (NatifHTML.estFonction(module, fonction)) return NatifHTML.appeler(fonction, parametres); // HTML documents
		if (module == 10 && NatifEmail.traite(fonction, parametres)) return NatifEmail.appeler(fonction, parametres); // e-mail (300..332) and Email variables
		if (NatifXML.estFonction(module, fonction)) return NatifXML.appeler(fonction, parametres); // XML documents
		if (module == 10 && fonction >= 415 && fonction <= 419) return NatifSSH.appeler(fonction, parametres); // SSH
		if (module == 10 && fonction == 457)
		{
			// random bytes
			byte[] octets = new byte[Math.max(0, entier(parametres, 0))];
			if (aleatoire == null)
			{
				aleatoire = new SecureRandom();
			}
			aleatoire.nextBytes(octets);
			return octets;
		}
		if (module == 8 && fonction == 544)
		{
			// Luhn key of a number
			String chiffres = chaine(parametres, 0);
			if (chiffres.matches("[0-9]+"))
			{
				return String.valueOf((10 - sommeLuhn(chiffres, true) % 10) % 10);
			}
		}
		if (module == 8 && fonction == 545)
		{
			// Luhn check of a number ending with its key
			String chiffres = chaine(parametres, 0);
			if (chiffres.matches("[0-9]+"))
			{
				return Boolean.valueOf(sommeLuhn(chiffres, false) % 10 == 0);
			}
		}
		if (module == 8 && fonction == 533)
		{
			// content type of a file, from its name
			String type = URLConnection.guessContentTypeFromName(chaine(parametres, 0));
			return type != null ? type : "";
		}
		if (module == 8 && fonction == 536)
		{
			// last day of a year (current year without parameter), as YYYYMMDD
			int annee = Calendar.getInstance().get(Calendar.YEAR);
			if (parametres.length > 0 && parametres[0] instanceof Number)
			{
				annee = ((Number) parametres[0]).intValue();
			}
			else if (parametres.length > 0 && parametres[0] != null)
			{
				String texte = parametres[0].toString().trim();
				if (!texte.matches("[0-9]{1,4}"))
				{
					throw new WDJNIException(MESSAGE_INDISPONIBLE);
				}
				annee = Integer.parseInt(texte);
			}
			return String.format("%04d1231", annee);
		}
		throw new WDJNIException(MESSAGE_INDISPONIBLE);
	}

	/**
	 * Call of an operation on a native object: creation and properties are kept by {@link ObjetsNatifs};
	 * the other operations (methods, traversal...) fail.
	 */
	static Object appelerSurObjet(String operation, long objet, Object[] parametres) throws WDJNIException
	{
		if (NatifHTML.estNoeud(objet)) return NatifHTML.appelerSurNoeud(operation, objet, parametres); // HTML nodes
		if (NatifXML.estNoeud(objet)) return NatifXML.appelerSurNoeud(operation, objet, parametres); // XML nodes
		Object[] resultat = new Object[1];
		if (ObjetsNatifs.traiter(operation, objet, parametres, resultat))
		{
			return resultat[0];
		}
		throw new WDJNIException(MESSAGE_INDISPONIBLE);
	}

	/**
	 * Luhn sum of the digits; the rightmost digit is doubled when the key is not yet in the number.
	 */
	private static int sommeLuhn(String chiffres, boolean sansCle)
	{
		int somme = 0;
		boolean doubler = sansCle;
		for (int i = chiffres.length() - 1; i >= 0; i--)
		{
			int c = chiffres.charAt(i) - '0';
			if (doubler)
			{
				c *= 2;
				if (c > 9)
				{
					c -= 9;
				}
			}
			somme += c;
			doubler = !doubler;
		}
		return somme;
	}

	private static int entier(Object[] parametres, int i)
	{
		return parametres.length > i && parametres[i] instanceof Number ? ((Number) parametres[i]).intValue() : 0;
	}

	private static String chaine(Object[] parametres, int i)
	{
		return parametres.length > i && parametres[i] != null ? parametres[i].toString() : "";
	}
}
