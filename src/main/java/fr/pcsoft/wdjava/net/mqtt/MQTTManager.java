/*
 * Drives MQTT sessions with the Paho asynchronous client and turns each returned token into a
 * blocking wait, bounded by the session's timeout. A static map records the topics subscribed on
 * each connected client; access to it is synchronized on the map. connect registers an empty set,
 * subscribe and unsubscribe update it, unsubscribeAll replays it, and disconnect removes it. Every
 * operation except connect and disconnect first needs a connected client from getConnexion. Paho
 * and argument errors are rethrown as WDException carrying the error's text.
 */
package fr.pcsoft.wdjava.net.mqtt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.exception.WDException;

/**
 * Fonctions mqttXXX : connexion à un broker MQTT 3.1.1 (client Paho), abonnements et publications.
 * La procédure d'un abonnement reçoit (topic, message) ; celle d'une publication reçoit
 * l'identifiant du message une fois la publication acquittée.
 */
public class MQTTManager
{
	/** Topics abonnés, avec ou sans procédure, par connexion. */
	private static final Map<MqttAsyncClient, Set<String>> abonnements = new HashMap<MqttAsyncClient, Set<String>>();

	/**
	 * Rejects both a session that was never connected and one whose client has since lost its
	 * connection.
	 */
	private static MqttAsyncClient getConnexion(WDMQTTSession session) throws WDException
	{
		if (session.connexion == null || !session.connexion.isConnected())
		{
			throw new WDException("MQTT session not connected");
		}
		return session.connexion;
	}

	/** Délai d'attente des réponses du broker, en millisecondes. */
	private static int getTimeout(WDMQTTSession session)
	{
		// A zero or negative timeout falls back to 30000 ms.
		return session.timeoutConnexion > 0 ? session.timeoutConnexion : 30000;
	}

	public static boolean connect(WDMQTTSession session) throws WDException
	{
		if (session.connexion != null && session.connexion.isConnected())
		{
			return true;
		}
		// A client that exists but is no longer connected is dropped before a new one is built,
		// which also discards its topic set.
		disconnect(session);
		MqttAsyncClient c = null;
		try
		{
			c = new MqttAsyncClient("tcp://" + session.adresseServeur + ":" + (session.port > 0 ? session.port : WDMQTTSession.PORT_DEFAUT),
				session.identifiant, new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
			// Paho expects this timeout in whole seconds, so the millisecond value is rounded up:
			// 30000 gives 30, 1500 gives 2, and 1 gives 1.
			options.setConnectionTimeout((getTimeout(session) + 999) / 1000);
			// A password is only sent together with a non-empty user name.
			if (session.utilisateur.length() > 0)
			{
				options.setUserName(session.utilisateur);
				if (session.motDePasse.length() > 0)
				{
					options.setPassword(session.motDePasse.toCharArray());
				}
			}
			c.connect(options).waitForCompletion(getTimeout(session));
		}
		catch (MqttException | IllegalArgumentException e)
		{
			// c is still null if the constructor threw; fermer accepts null.
			fermer(c);
			throw new WDException(e.toString());
		}
		// The topic set is created only after the connection succeeded, so a failed connect leaves
		// nothing in the map.
		synchronized (abonnements)
		{
			abonnements.put(c, new LinkedHashSet<String>());
		}
		session.connexion = c;
		return true;
	}

	public static boolean subscribe(WDMQTTSession session, String topic, int qos, CallbackSource callback) throws WDException
	{
		MqttAsyncClient c = getConnexion(session);
		// The procedure is looked up with two parameters, the topic and the payload bytes.
		final WDCallback proc = callback != null ? WDCallback.lookup(callback, 2) : null;
		// la procédure est donnée avec l'abonnement : le message que le broker envoie juste après le SUBACK lui parvient
		IMqttMessageListener recepteur = proc == null ? null : new IMqttMessageListener()
		{
			@Override
			public void messageArrived(String topicRecu, MqttMessage message)
			{
				proc.execute(WDCallback.fromString(topicRecu), WDCallback.fromBytes(message.getPayload()));
			}
		};
		IMqttToken jeton;
		try
		{
			jeton = c.subscribe(topic, qos, null, null, recepteur);
			jeton.waitForCompletion(getTimeout(session));
		}
		catch (MqttException | IllegalArgumentException e)
		{
			throw new WDException(e.toString());
		}
		// 0x80 is the MQTT 3.1.1 SUBACK failure code. A refused subscription returns false and is
		// not recorded. Only the first entry is checked because a single topic was requested.
		if (jeton.getGrantedQos()[0] == 0x80)
		{
			return false;
		}
		synchronized (abonnements)
		{
			Set<String> topics = abonnements.get(c);
			// The set can be missing if the client is no longer registered in the map.
			if (topics != null)
			{
				topics.add(topic);
			}
		}
		return true;
	}

	public static boolean unsubscribe(WDMQTTSession session, String topic) throws WDException
	{
		MqttAsyncClient c = getConnexion(session);
		try
		{
			c.unsubscribe(topic).waitForCompletion(getTimeout(session));
		}
		catch (MqttException | IllegalArgumentException e)
		{
			throw new WDException(e.toString());
		}
		synchronized (abonnements)
		{
			Set<String> topics = abonnements.get(c);
			if (topics != null)
			{
				topics.remove(topic);
			}
		}
		return true;
	}

	public static boolean unsubscribeAll(WDMQTTSession session) throws WDException
	{
		MqttAsyncClient c = getConnexion(session);
		// The topics are copied under the lock and unsubscribed outside it. unsubscribe takes the
		// same lock and removes entries from the set, so iterating the live set would fail. An
		// exception on one topic stops the loop.
		List<String> topics = new ArrayList<String>();
		synchronized (abonnements)
		{
			if (abonnements.get(c) != null)
			{
				topics.addAll(abonnements.get(c));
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
		MqttAsyncClient c = getConnexion(session);
		// The procedure is looked up with one parameter, the message identifier.
		final WDCallback proc = callback != null ? WDCallback.lookup(callback, 1) : null;
		IMqttDeliveryToken jeton;
		try
		{
			// A null message is sent as an empty payload. A listener is attached only for QoS 1 or
			// 2 with a procedure; QoS 0 calls the procedure directly below.
			jeton = c.publish(topic, message != null ? message : new byte[0], qos, retenu, null, proc == null || qos == 0 ? null : new IMqttActionListener()
			{
				@Override
				public void onSuccess(IMqttToken acquittement)
				{
					proc.execute(WDCallback.fromInt(acquittement.getMessageId()));
				}

				@Override
				public void onFailure(IMqttToken acquittement, Throwable e)
				{
				}
			});
			// At QoS 1 or 2 the method returns without waiting, and onSuccess later runs the
			// procedure on Paho's callback thread once the publication is acknowledged.
			if (qos == 0)
			{
				// en qualité de service 0, la publication est terminée une fois le message envoyé
				jeton.waitForCompletion(getTimeout(session));
			}
		}
		catch (MqttException | IllegalArgumentException e)
		{
			throw new WDException(e.toString());
		}
		if (qos == 0 && proc != null)
		{
			// At QoS 0 the procedure runs synchronously on the caller's thread with identifier 0.
			proc.execute(WDCallback.fromInt(0));
		}
		return jeton.getMessageId();
	}

	public static void disconnect(WDMQTTSession session) throws WDException
	{
		MqttAsyncClient c = session.connexion;
		if (c == null)
		{
			return;
		}
		// The topics are forgotten before the disconnect attempt, so they are gone even if the
		// broker does not answer.
		synchronized (abonnements)
		{
			abonnements.remove(c);
		}
		try
		{
			// The first argument is Paho's quiesce time for in-flight work. A MqttException is
			// ignored so that the client is still closed and the session reset.
			c.disconnect(getTimeout(session)).waitForCompletion(getTimeout(session));
		}
		catch (MqttException e)
		{
			// déjà déconnectée
		}
		fermer(c);
		session.connexion = null;
	}

	private static void fermer(MqttAsyncClient c)
	{
		try
		{
			if (c != null)
			{
				// close(true) forces the close.
				c.close(true);
			}
		}
		catch (MqttException e)
		{
			// connexion encore en cours
		}
	}
}
