package fr.pcsoft.wdjava.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * État de la connexion réseau de l'appareil.
 */
public final class NetworkUtils
{
	private NetworkUtils()
	{
	}

	/**
	 * @return true si un réseau est connecté
	 */
	public static boolean isNetworkAvailable()
	{
		final ConnectivityManager gestionnaire = (ConnectivityManager) ApplicationRuntime.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo reseau = gestionnaire != null ? gestionnaire.getActiveNetworkInfo() : null;
		return reseau != null && reseau.isConnected();
	}
}
