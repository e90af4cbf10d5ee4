package fr.pcsoft.wdjava.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Vérificateur de la correspondance entre le nom de domaine utilisé et le
 * certificat SSL présenté. Cette classe s'appuie sur le vérificateur par
 * défaut de la plateforme.
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier
{
	/**
	 * Vérificateur par défaut de la plateforme, mémorisé au chargement de la classe.
	 */
	private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * Fonction de vérification de la correspondance entre la session SSL & le nom
	 * de domaine passé en paramètre.
	 */
	@Override
	public boolean verify(String host, SSLSession session)
	{
		return platformVerifier.verify(host, session);
	}
}
