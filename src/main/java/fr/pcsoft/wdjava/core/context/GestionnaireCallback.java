package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.core.WDCallback;

import java.util.LinkedList;

/**
 * Callbacks enregistrés auprès d'un contexte d'appel : ils restent référencés
 * tant que le contexte n'est pas libéré.
 */
public final class GestionnaireCallback
{
	private LinkedList<WDCallback> callbacks = null;

	/*default*/ GestionnaireCallback()
	{
		super();
	}

	/**
	 * Enregistre un callback.
	 */
	public void register(WDCallback callback)
	{
		if (callback == null)
		{
			return;
		}
		if (callbacks == null)
		{
			callbacks = new LinkedList<>();
		}
		if (!callbacks.contains(callback))
		{
			callbacks.add(callback);
		}
	}

	/**
	 * Enregistre un callback.
	 */
	public void enregistrer(WDCallback callback)
	{
		register(callback);
	}

	/**
	 * Oublie tous les callbacks enregistrés.
	 */
	/*default*/ void release()
	{
		if (callbacks != null)
		{
			callbacks.clear();
			callbacks = null;
		}
	}
}
