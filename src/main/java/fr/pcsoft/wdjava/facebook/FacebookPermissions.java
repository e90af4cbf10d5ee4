package fr.pcsoft.wdjava.facebook;

import com.facebook.login.LoginManager;

/**
 * Nature des permissions Facebook.
 */
final class FacebookPermissions
{
	private FacebookPermissions()
	{
	}

	/**
	 * La permission est-elle une permission de publication (sinon de lecture) ?
	 */
	static boolean isPublishPermission( final String permission)
	{
		return permission != null && LoginManager.isPublishPermission( permission.toLowerCase());
	}
}
