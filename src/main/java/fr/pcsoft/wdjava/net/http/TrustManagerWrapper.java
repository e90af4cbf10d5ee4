/*
 * Wraps the system X509TrustManager and lets selected server certificate failures through
 * according to option bits. Date failures are recognized by walking the exception's cause chain.
 * Every other failure counts as an authority failure, and client checks and accepted issuers pass
 * straight to the system manager.
 */
package fr.pcsoft.wdjava.net.http;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Vérification des certificats des serveurs par le gestionnaire du système, avec des vérifications
 * désactivables (bits du paramètre) : 1 autorité inconnue acceptée, 2 certificat expiré ou pas encore valide accepté.
 */
class TrustManagerWrapper implements X509TrustManager
{
	static final int IGNORER_AUTORITE = 1;
	static final int IGNORER_DATE = 2;

	private final X509TrustManager systeme;
	/**
	 * Bitmask of the two values above; 0 keeps every system check.
	 */
	private final int options;

	TrustManagerWrapper(X509TrustManager systeme, int options)
	{
		this.systeme = systeme;
		this.options = options;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chaine, String authType) throws CertificateException
	{
		systeme.checkClientTrusted(chaine, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chaine, String authType) throws CertificateException
	{
		try
		{
			// The system manager decides first; only its exception is filtered.
			systeme.checkServerTrusted(chaine, authType);
		}
		catch (CertificateException e)
		{
			// For example, with options 1 an expired certificate is rethrown because bit 2 is
			// clear, and with options 3 both kinds of failure are accepted.
			if (estDate(e))
			{
				if ((options & IGNORER_DATE) == 0)
				{
					throw e;
				}
			}
			else if ((options & IGNORER_AUTORITE) == 0)
			{
				throw e;
			}
		}
	}

	private static boolean estDate(Throwable e)
	{
		// Date errors are often wrapped in another exception, so the search walks the whole cause
		// chain.
		for (Throwable t = e; t != null; t = t.getCause())
		{
			if (t instanceof CertificateExpiredException || t instanceof CertificateNotYetValidException)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return systeme.getAcceptedIssuers();
	}
}
