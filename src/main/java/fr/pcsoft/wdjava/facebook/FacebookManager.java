package fr.pcsoft.wdjava.facebook;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.List;

/**
 * Connexion Facebook de l'application (une seule) : demande les permissions de lecture ou de publication
 * par le LoginManager du SDK Facebook, dont les résultats reviennent par le CallbackManager.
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

	void setReadPermissions( final Activity activity, final List<String> permissions)
	{
		LoginManager.getInstance().logInWithReadPermissions( activity, permissions);
	}

	void setPublishPermissions( final Activity activity, final List<String> permissions)
	{
		LoginManager.getInstance().logInWithPublishPermissions( activity, permissions);
	}
}
