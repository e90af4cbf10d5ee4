package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

/**
 * Écrit le fichier de persistance quand l'application se termine.
 */
final class StoreListener extends LanceurCallbackAdapter
{
	private final XmlPersistenceStore store;

	StoreListener(XmlPersistenceStore store)
	{
		this.store = store;
	}

	@Override
	public void onFinish()
	{
		store.flush();
	}
}
