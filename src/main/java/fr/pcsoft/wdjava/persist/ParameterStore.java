package fr.pcsoft.wdjava.persist;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Paramètres sauvés par l'application (SauveParamètre, ChargeParamètre...) : chaque paramètre est une
 * chaîne enregistrée sous sa clé dans les préférences de l'application.
 */
public final class ParameterStore
{
	private static ParameterStore	instance	= null;

	private final String			nomFichier;

	private ParameterStore(String nomFichier)
	{
		this.nomFichier = nomFichier;
	}

	/**
	 * @return les paramètres de l'application (préférences par défaut tant que initParametre n'a pas
	 *         choisi un autre fichier)
	 */
	public static synchronized ParameterStore getInstance()
	{
		if (instance == null)
		{
			instance = new ParameterStore(null);
		}
		return instance;
	}

	/**
	 * Choisit l'emplacement des paramètres. Sur Android, ils sont toujours enregistrés dans des préférences :
	 * le chemin donné est le nom du fichier de préférences (préférences par défaut sans chemin).
	 *
	 * @param type mode d'enregistrement demandé
	 * @param chemin nom de l'emplacement, null pour l'emplacement par défaut
	 */
	public static synchronized void init(int type, WDObjet chemin)
	{
		String nom = chemin != null ? chemin.getString() : null;
		instance = new ParameterStore(nom != null && nom.length() > 0 ? nom : null);
	}

	private SharedPreferences getPreferences()
	{
		ApplicationRuntime app = ApplicationRuntime.getInstance();
		return nomFichier != null ? app.getPreferences(nomFichier) : app.getDefaultPreferences();
	}

	public void save(String cle, String valeur)
	{
		getPreferences().edit().putString(cle, valeur).commit();
	}

	/**
	 * @return la valeur sauvée sous cette clé, null s'il n'y en a pas
	 */
	public String load(String cle)
	{
		return getPreferences().getString(cle, null);
	}

	/**
	 * @return true si le paramètre existait et a été supprimé
	 */
	public boolean delete(String cle)
	{
		SharedPreferences preferences = getPreferences();
		if (!preferences.contains(cle))
		{
			return false;
		}
		return preferences.edit().remove(cle).commit();
	}

	public boolean deleteAll()
	{
		return getPreferences().edit().clear().commit();
	}
}
