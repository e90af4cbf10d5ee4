package fr.pcsoft.wdjava.persistence;

/**
 * Instance unique de la mémorisation des champs persistants.
 */
public final class Persistence extends PersistenceManager
{
	private static Persistence instance = null;

	private Persistence()
	{
	}

	public static synchronized Persistence getInstance()
	{
		if (instance == null)
		{
			instance = new Persistence();
		}
		return instance;
	}
}
