package fr.pcsoft.wdjava.facebook;

import android.app.Activity;

import com.facebook.CallbackManager;

import java.util.List;

/**
 * Connexion Facebook de l'application (une seule). Les résultats d'activité sont transmis au CallbackManager du SDK
 * Facebook. La demande de connexion elle-même (permissions de lecture ou de publication), qui passe par les serveurs
 * de Facebook, est ici un simple stand-in : aucune demande n'est envoyée.
 */
final class FacebookManager
{
	private static FacebookManager instance = null;

	private final CallbackManager callbackManager = CallbackManager.Factory.create();

	private FacebookManager()
	{
	}

	static synchronized FacebookManager getInstance()
	{
		if( instance == null)
		{
			instance = new FacebookManager();
		}
		return instance;
	}

	static CallbackManager getCallbackManager( final FacebookManager manager)
	{
		return manager.callbackManager;
	}

	static void requestPublishPermissions( final FacebookManager manager, final Activity activity, final List<String> permissions)
	{
		manager.setPublishPermissions( activity, permissions);
	}

	/** Stand-in de la connexion avec des permissions de lecture : rien n'est envoyé. */
	void setReadPermissions( final Activity activity, final List<String> permissions)
	{
	}

	/** Stand-in de la connexion avec des permissions de publication : rien n'est envoyé. */
	void setPublishPermissions( final Activity activity, final List<String> permissions)
	{
	}
}
