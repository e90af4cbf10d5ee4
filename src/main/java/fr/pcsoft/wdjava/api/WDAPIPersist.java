package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.persist.ParameterStore;

/**
 * Fonctions API de la catégorie Persist.
 */
public class WDAPIPersist
{
	private static final String[] strings = {
			decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
			decrypt(toChars(""))
	};

	/**
	 * Sauve un paramètre.<br>
	 * Cette fonction permet de sauver un paramètre identifié par un nom (cléPar).
	 * 
	 * @wlangues
	 * @param clPar
	 *          Clé du paramètre à sauver
	 * @param chaine
	 *          Chaine à sauver
	 */
	public static synchronized void sauveParametre(final String clPar, final String chaine)
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[2]);
		try
		{
			if (clPar != null && clPar.equals("") == false)
			{
				String chaine_save = chaine;
				final int index = chaine_save.indexOf(0);
				if (index != -1)
					chaine_save = chaine_save.substring(0, index);
				ParameterStore.getInstance().save(clPar, chaine_save);
			}
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Charge un paramètre.
	 * 
	 * @wlangues
	 * @param clPar
	 *          Clé du paramètre à charger
	 * @return Valeur du paramètre
	 */
	public static WDChaine chargeParametre(final String clPar)
	{
		return chargeParametre(clPar, "");
	}

	/**
	 * Charge un paramètre.
	 * 
	 * @wlangues
	 * @param clPar
	 *          Clé du paramètre à charger
	 * @param chaineRetourSiInexistant
	 *          Valeur retournée si la clé n'existe pas
	 * @return Valeur du paramètre
	 * 
	 * @wd.exclude
	 */
	public static synchronized WDChaine chargeParametre(final String clPar, final String chaineRetourSiInexistant)
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[3]);
		try
		{
			if (clPar != null && clPar.equals("") == false)
			{
				final String retour = ParameterStore.getInstance().load(clPar);
				if (retour == null)
					return new WDChaine(chaineRetourSiInexistant);
				return new WDChaine(retour);
			}
			return new WDChaine(chaineRetourSiInexistant);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Supprime un paramètre.<br>
	 * Cette fonction permet de supprimer un paramètre identifié par un nom.
	 * 
	 * @wlangues
	 * @param clPar
	 *          Clé du paramètre à supprimer
	 * @return Succès de l'opération
	 */
	public static synchronized WDBooleen supprimeParametre(final String clPar)
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[0]);
		try
		{
			return new WDBooleen(ParameterStore.getInstance().delete(clPar));
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Supprime tous les paramètres.
	 * 
	 * @wlangues
	 * @return Succès de l'opération
	 */
	public static WDBooleen supprimeParametre()
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[0]);
		try
		{
			return new WDBooleen(ParameterStore.getInstance().deleteAll());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Initialise un paramètre.
	 * 
	 * @wlangues
	 * @param cheNom
	 *          Type du paramètre à initialiser
	 * @param p
	 *          Nouvelle valeur
	 */
	public static synchronized void initParametre(final int cheNom, final WDObjet p)
	{
		final WDContexte contexte = ContextRegistry.openContextDefault(strings[1]);
		try
		{
			ParameterStore.init(cheNom, p);
		}
		finally
		{
			contexte.release();
		}

	}

	/**
	 * Initialise un paramètre.
	 * 
	 * @wlangues
	 * @param cheNom
	 *          Type du paramètre à initialiser
	 */
	public static void initParametre(final int cheNom)
	{
		initParametre(cheNom, null);
	}

	// Decodes an obfuscated string with a XOR key cycling over five values.
	private static String decrypt(char[] buf) {
		for (int i = 0, j = buf.length; i < j; i++) {
			final int key;
			switch (i % 5) {
				case 0: key = 99; break;
				case 1: key = 106; break;
				case 2: key = 7; break;
				case 3: key = 46; break;
				default: key = 66; break;
			}
			buf[i] ^= (char) key;
		}
    	return new String(buf).intern();
    }

	private static char[] toChars(String str) {
    	final char[] buf = str.toCharArray();
    	if (buf.length == 1) {
    		buf[0] ^= 0x42;
    	}
    	return buf;
    }
 }
