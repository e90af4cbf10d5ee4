package fr.pcsoft.wdjava.tlm;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Télémétrie de l'application : envoi des passages, mesures et erreurs par la librairie native.
 * <p>
 * Sans librairie native, l'instance est une télémétrie désactivée ({@link DisabledTelemetrie}) : elle n'est
 * jamais démarrée et les envois sont sans effet. Les envois ne sont faits que lorsque la télémétrie est démarrée.
 */
public abstract class WDTelemetrie
{
	private static WDTelemetrie instance = null;

	/** Télémétrie activée par TélémétrieActive (et pas désactivée depuis). */
	private boolean active = true;

	/**
	 * Instance de la télémétrie : celle de la librairie native si elle est chargée, sinon une télémétrie désactivée.
	 */
	public static synchronized WDTelemetrie getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new WDTelemetrieImpl();
			}
			catch (IllegalStateException e)
			{
				instance = new DisabledTelemetrie();
			}
		}
		return instance;
	}

	/** Délai entre deux envois (ms). */
	public abstract int getDelay();

	/**
	 * Démarre la télémétrie vers l'adresse donnée (null : celle de la configuration de l'application).
	 */
	public abstract void start(String url);

	public abstract void stop();

	public abstract boolean isStarted();

	/**
	 * Active la télémétrie et tente de la démarrer.
	 * @param version édition de l'application transmise à l'activation (null : celle de la configuration)
	 */
	public void activate(String version)
	{
		active = true;
		start(null);
	}

	/** Désactive la télémétrie : elle est arrêtée. */
	public void deactivate()
	{
		active = false;
		stop();
	}

	/** Vrai si la télémétrie est activée et démarrée. */
	public boolean isActive()
	{
		return active && isStarted();
	}

	/** Vrai si les erreurs de l'application sont envoyées (télémétrie activée et démarrée). */
	public boolean isErrorTelemetryEnabled()
	{
		return isActive();
	}

	public void addPassage(String passage, String detail) throws WDJNIException
	{
		if (isActive())
		{
			nativeAddPassage(passage, detail);
		}
	}

	public void addMeasure(String site, String key, long value) throws WDJNIException
	{
		if (isActive())
		{
			nativeAddMeasure(site, key, value);
		}
	}

	public void identifyUser(String userHash) throws WDJNIException
	{
		if (isActive())
		{
			nativeIdentifyUser(userHash);
		}
	}

	/**
	 * Modifie un paramètre de la télémétrie.
	 * @return la valeur précédente du paramètre ({@link WDObjet#NULL} si la télémétrie n'est pas démarrée)
	 */
	public WDObjet setParameter(int parameter, WDObjet value) throws WDJNIException
	{
		return isStarted() ? nativeSetParameter(parameter, value) : WDObjet.NULL;
	}

	/**
	 * @return la valeur du paramètre ({@link WDObjet#NULL} si la télémétrie n'est pas démarrée)
	 */
	public WDObjet getParameter(int parameter) throws WDJNIException
	{
		return isStarted() ? nativeGetParameter(parameter) : WDObjet.NULL;
	}

	/** Envoie les données en attente. */
	public void flush()
	{
		if (isStarted())
		{
			try
			{
				nativeFlush();
			}
			catch (WDJNIException e)
			{
				AssertChecks.logError(e.getMessage(), e);
			}
		}
	}

	/** Envoie une erreur de l'application. */
	public void sendError(int code, String message, String systemMessage, String wlStack, String javaStack, String debugMessage,
			String process, String function, int line, int column) throws WDJNIException
	{
		if (isErrorTelemetryEnabled())
		{
			nativeSendError(code, message, systemMessage, wlStack, javaStack, debugMessage, process, function, line, column);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Fonctions de la librairie native

	protected native void initialize(String url, String key, byte[] password, String appId, String model, String os, String app, int ram,
			int language, String country, int appLanguage, int screenWidth, int screenHeight, int dpi) throws WDJNIException;

	protected native int fetchDelay() throws WDJNIException;

	protected native void setNetworkType(int type) throws WDJNIException;

	protected native void shutdown() throws WDJNIException;

	private native void nativeAddPassage(String passage, String detail) throws WDJNIException;

	private native void nativeAddMeasure(String site, String key, long value) throws WDJNIException;

	private native void nativeIdentifyUser(String userHash) throws WDJNIException;

	private native WDObjet nativeSetParameter(int parameter, WDObjet value) throws WDJNIException;

	private native WDObjet nativeGetParameter(int parameter) throws WDJNIException;

	private native void nativeFlush() throws WDJNIException;

	private native void nativeSendError(int code, String message, String systemMessage, String wlStack, String javaStack,
			String debugMessage, String process, String function, int line, int column) throws WDJNIException;
}
