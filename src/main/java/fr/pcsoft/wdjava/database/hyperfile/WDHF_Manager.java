package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.Iterator;

/**
 * Fonctions communes de la gestion des fichiers de données : remontée des erreurs du moteur,
 * restauration des positions, valeurs de clés composées.
 */
public final class WDHF_Manager
{
	// Code de la dernière erreur du moteur (information 1070 : message, 1089 : détail)
	private static final int INFO_MESSAGE = 1070;
	private static final int INFO_DETAIL = 1089;

	// Séparateurs d'une valeur de clé composée
	private static final char DEBUT_CLE_COMPOSEE = (char) 0x02;
	private static final char SEPARATEUR_NOM_VALEUR = (char) 0x1F;
	private static final char SEPARATEUR_COMPOSANTES = (char) 0x1D;

	private WDHF_Manager()
	{
	}

	//////////////////////////////////////////////////////////////////////
	// Erreurs
	//////////////////////////////////////////////////////////////////////

	/**
	 * Remonte la dernière erreur du moteur si elle existe.
	 */
	public static void handleError(WDHF hf)
	{
		if (hf == null)
		{
			return;
		}
		String message;
		String detail;
		try
		{
			message = hf.c(INFO_MESSAGE);
			detail = hf.c(INFO_DETAIL);
		}
		catch (WDJNIException e)
		{
			handleException(e, hf);
			return;
		}
		if (message != null && !message.equals(""))
		{
			WDErreurManager.signalError(new String[] { message, detail != null ? detail : "" });
		}
	}

	public static void checkError(WDHF hf)
	{
		handleError(hf);
	}

	public static void checkLastError(WDHF hf)
	{
		handleError(hf);
	}

	public static void raiseLastError(WDHF hf)
	{
		handleError(hf);
	}

	public static void reportError(WDHF hf)
	{
		handleError(hf);
	}

	public static void verifierErreur(WDHF hf)
	{
		handleError(hf);
	}

	/**
	 * Remonte une exception levée par le moteur natif.
	 */
	public static void handleException(WDJNIException e, WDHF hf)
	{
		String detail = e.getExtra();
		if (detail.equals("") && hf != null)
		{
			try
			{
				detail = hf.c(INFO_DETAIL);
			}
			catch (WDJNIException e2)
			{
				detail = "";
			}
		}
		WDErreurManager.signalError(new String[] { e.getMessage(), detail != null ? detail : "" });
	}

	public static void handleError(WDJNIException e, WDHF hf)
	{
		handleException(e, hf);
	}

	public static void handleJNIException(WDJNIException e, WDHF hf)
	{
		handleException(e, hf);
	}

	public static void handleJNIError(WDJNIException e, WDHF hf)
	{
		handleException(e, hf);
	}

	public static void traiterErreur(WDJNIException e, WDHF hf)
	{
		handleException(e, hf);
	}

	public static void traiterException(WDJNIException e, WDHF hf)
	{
		handleException(e, hf);
	}

	/**
	 * Enregistre une erreur d'accès à un fichier dans le contexte HF courant.
	 */
	public static void reportMessage(String message, int code, String extra, String fichier, String detail, String connexion, String source)
	{
		WDHF_Contexte.current().setRecordset(new CallInfo(code, message, 0, source, detail, fichier, connexion, extra));
	}

	/**
	 * Enregistre une erreur d'accès à un fichier (sans message système) dans le contexte HF courant.
	 */
	public static void reportError(int code, String message, String fichier, String detail, String connexion, String source)
	{
		reportMessage(message, code, "", fichier, detail, connexion, source);
	}

	//////////////////////////////////////////////////////////////////////
	// Positions
	//////////////////////////////////////////////////////////////////////

	/**
	 * Restaure la position sauvegardée sous la clé donnée dans le fichier qui l'a enregistrée.
	 */
	public static void restorePosition(int cle, int mode)
	{
		WDHF_Contexte contexte = WDHF_Contexte.current();
		if (contexte == null)
		{
			return;
		}
		Integer cleObjet = Integer.valueOf(cle);
		for (Iterator it = contexte.hfIterator(); it.hasNext();)
		{
			ClauseParser fichier = (ClauseParser) it.next();
			QueryResult etat = fichier != null ? fichier.getMapEntry(cleObjet) : null;
			if (etat != null)
			{
				fichier.appliquerParametres(cleObjet, etat, mode);
				return;
			}
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Clés composées
	//////////////////////////////////////////////////////////////////////

	/**
	 * Construit la valeur d'une clé composée : pour chaque composante, son nom et sa valeur.
	 */
	public static Object buildCompositeValue(ClauseParser fichier, HFField cle, Object[] valeurs)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(DEBUT_CLE_COMPOSEE);
		Iterator<String> noms = cle.getComponentNames();
		for (int i = 0; noms.hasNext(); i++)
		{
			if (i > 0)
			{
				sb.append(SEPARATEUR_COMPOSANTES);
			}
			sb.append(noms.next()).append(SEPARATEUR_NOM_VALEUR);
			if (i < valeurs.length && valeurs[i] != null)
			{
				sb.append(valeurs[i].toString());
			}
		}
		return sb.toString();
	}

	public static WDObjet buildCompositeKey(ClauseParser fichier, HFField cle, Object[] valeurs)
	{
		return new WDChaine(buildCompositeValue(fichier, cle, valeurs).toString());
	}

	//////////////////////////////////////////////////////////////////////
	// Sources
	//////////////////////////////////////////////////////////////////////

	/**
	 * Retourne le fichier ou la requête désigné par la valeur (objet source ou nom).
	 */
	public static ClauseParser resolveDataSource(WDHF_Contexte contexte, WDObjet valeur, boolean avecErreur)
	{
		if (valeur == null)
		{
			return null;
		}
		ClauseParser source = valeur.checkType(ClauseParser.class);
		if (source == null)
		{
			source = contexte.resolveHfKey(valeur.getString());
		}
		if (source == null && avecErreur)
		{
			WDErreurManager.signalError(valeur.getString());
		}
		return source;
	}

	//////////////////////////////////////////////////////////////////////
	// Affectations des propriétés du contexte HF
	//////////////////////////////////////////////////////////////////////

	private static boolean affecter(WDObjet cible, WDObjet valeur)
	{
		if (cible == null || valeur == null)
		{
			return false;
		}
		cible.setValeur(valeur);
		return true;
	}

	public static boolean assignForOperation16(WDObjet cible, WDObjet valeur, boolean avecConversion, int options)
	{
		return affecter(cible, valeur);
	}

	public static boolean assignForOperation17(WDObjet cible, WDObjet valeur, boolean avecConversion, int options)
	{
		return affecter(cible, valeur);
	}

	public static boolean assignForOperation18(WDObjet cible, WDObjet valeur, boolean avecConversion, int options)
	{
		return affecter(cible, valeur);
	}

	public static boolean assignForOperation19(WDObjet cible, WDObjet valeur, boolean avecConversion, int options)
	{
		return affecter(cible, valeur);
	}
}
