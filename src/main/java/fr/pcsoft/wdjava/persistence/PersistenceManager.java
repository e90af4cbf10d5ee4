package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.ui.champs.ChampComponent;

/**
 * Mémorisation de la valeur des champs persistants sur le support de l'application
 * (préférences par défaut).
 */
public class PersistenceManager
{
	private PersistenceStore store = null;

	protected PersistenceManager()
	{
	}

	public static PersistenceManager getInstance()
	{
		return Persistence.getInstance();
	}

	/**
	 * Support courant, créé au premier usage (préférences de l'application).
	 */
	public final PersistenceStore getStore()
	{
		if (store == null)
		{
			store = new PreferenceStore("");
		}
		return store;
	}

	/**
	 * Change le support de mémorisation.
	 */
	public final void setStore(PersistenceStore store)
	{
		this.store = store;
	}

	public void save(ChampComponent champ, String valeur)
	{
		getStore().setFieldValue(champ, valeur);
	}

	public void save(ChampComponent champ, String cle, String valeur)
	{
		getStore().writeFieldValue(champ, cle, valeur);
	}

	public String read(ChampComponent champ)
	{
		return getStore().readFieldValueDefault(champ);
	}

	public String load(ChampComponent champ)
	{
		return read(champ);
	}

	public String load(ChampComponent champ, String cle)
	{
		return getStore().readFieldValue(champ, cle);
	}
}
