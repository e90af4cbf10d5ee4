package fr.pcsoft.wdjava.net.mqtt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Fonctions mqttXXX : connexion à un broker MQTT, abonnements et publications.
 * La procédure d'un abonnement reçoit (topic, message) ; celle d'une publication reçoit
 * l'identifiant du message une fois la publication acquittée.
 */
public class MQTTManager
{
	/** Abonnements (topic -> procédure) par connexion. */
	private static final Map<MqttConnexion, Map<String, WDCallback>> abonnements = new HashMap<MqttConnexion, Map<String, WDCallback>>();

	private static MqttConnexion getConnexion(WDMQTTSession session) throws WDException
	{
		if (session.connexion == null || !session.connexion.isConnectee())
		{
			throw new WDException("MQTT session not connected");
		}
		return session.connexion;
	}

	/**
	 * Vrai si le filtre d'abonnement (jokers + et #) désigne le topic.
	 */
	static boolean correspond(String filtre, String topic)
	{
		String[] f = filtre.split("/", -1);
		String[] t = topic.split("/", -1);
		for (int i = 0; i < f.length; i++)
		{
			if (f[i].equals("#"))
			{
				return true;
			}
			if (i >= t.length || (!f[i].equals("+") && !f[i].equals(t[i])))
			{
				return false;
			}
		}
		return f.length == t.length;
	}

	public static boolean connect(final WDMQTTSession session) throws WDException
	{
		if (session.connexion != null && session.connexion.isConnectee())
		{
			return true;
		}
		final Map<String, WDCallback> procedures = new HashMap<String, WDCallback>();
		try
		{
			MqttConnexion c = new MqttConnexion(session.adresseServeur, session.port > 0 ? session.port : WDMQTTSession.PORT_DEFAUT,
				session.identifiant, session.utilisateur, session.motDePasse, session.timeoutConnexion, new MqttConnexion.Recepteur()
				{
					@Override
					public void messageRecu(String topic, byte[] message)
					{
						List<WDCallback> appels = new ArrayList<WDCallback>();
						synchronized (procedures)
						{
							for (Map.Entry<String, WDCallback> e : procedures.entrySet())
							{
								if (correspond(e.getKey(), topic))
								{
									appels.add(e.getValue());
								}
							}
						}
						for (WDCallback proc : appels)
						{
							proc.execute(WDCallback.fromString(topic), WDCallback.fromBytes(message));
						}
					}
				});
			synchronized (abonnements)
			{
				abonnements.put(c, procedures);
			}
			session.connexion = c;
			return true;
		}
		catch (IOException e)
		{
			throw new WDException(e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

	public static boolean subscribe(WDMQTTSession session, String topic, int qos, CallbackSource callback) throws WDException
	{
		MqttConnexion c = getConnexion(session);
		try
		{
			if (!c.abonner(topic, qos))
			{
				return false;
			}
		}
		catch (IOException e)
		{
			throw new WDException(e.getMessage());
		}
		WDCallback proc = callback != null ? WDCallback.lookup(callback, 2) : null;
		Map<String, WDCallback> procedures;
		synchronized (abonnements)
		{
			procedures = abonnements.get(c);
		}
		if (proc != null && procedures != null)
		{
			synchronized (procedures)
			{
				procedures.put(topic, proc);
			}
		}
		return true;
	}

	public static boolean unsubscribe(WDMQTTSession session, String topic) throws WDException
	{
		MqttConnexion c = getConnexion(session);
		try
		{
			c.desabonner(topic);
		}
		catch (IOException e)
		{
			throw new WDException(e.getMessage());
		}
		Map<String, WDCallback> procedures;
		synchronized (abonnements)
		{
			procedures = abonnements.get(c);
		}
		if (procedures != null)
		{
			synchronized (procedures)
			{
				procedures.remove(topic);
			}
		}
		return true;
	}

	public static boolean unsubscribeAll(WDMQTTSession session) throws WDException
	{
		MqttConnexion c = getConnexion(session);
		List<String> topics = new ArrayList<String>();
		Map<String, WDCallback> procedures;
		synchronized (abonnements)
		{
			procedures = abonnements.get(c);
		}
		if (procedures != null)
		{
			synchronized (procedures)
			{
				topics.addAll(procedures.keySet());
			}
		}
		for (String topic : topics)
		{
			unsubscribe(session, topic);
		}
		return true;
	}

	/**
	 * @return l'identifiant du message publié (0 en qualité de service 0)
	 */
	public static int publish(WDMQTTSession session, String topic, byte[] message, boolean retenu, int qos, CallbackSource callback) throws WDException
	{
		MqttConnexion c = getConnexion(session);
		final WDCallback proc = callback != null ? WDCallback.lookup(callback, 1) : null;
		try
		{
			return c.publier(topic, message != null ? message : new byte[0], retenu, qos, proc == null ? null : new MqttConnexion.FinPublication()
			{
				@Override
				public void publicationTerminee(int identifiant)
				{
					proc.execute(WDCallback.fromInt(identifiant));
				}
			});
		}
		catch (IOException e)
		{
			throw new WDException(e.getMessage());
		}
	}

	public static void disconnect(WDMQTTSession session) throws WDException
	{
		MqttConnexion c = session.connexion;
		if (c == null)
		{
			return;
		}
		synchronized (abonnements)
		{
			abonnements.remove(c);
		}
		c.deconnecter();
		session.connexion = null;
	}
}
