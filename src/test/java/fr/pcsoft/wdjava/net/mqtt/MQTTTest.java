package fr.pcsoft.wdjava.net.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import fr.pcsoft.wdjava.api.WDAPIMQTT;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.CallbackProvider;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * mqttXXX functions, started as the app starts them, against a small MQTT 3.1.1 broker played by the test on
 * 127.0.0.1 (it sends a retained message at each subscription, as brokers do), then their failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTTest
{
	/** Packets received by the broker (types), and the topics it was asked to unsubscribe. */
	private final List<Integer> types = new ArrayList<Integer>();
	private final List<String> desabonnes = new ArrayList<String>();
	private ServerSocket serveur;
	private final CountDownLatch deconnecte = new CountDownLatch(1);
	/** Messages received by the subscription's procedure: topic=message. */
	private static final List<String> recus = new ArrayList<String>();
	private static CountDownLatch recu;

	public static WDObjet poids(WDObjet topic, WDObjet message)
	{
		recus.add(topic.getString() + "=" + new String(message.getDonneeBinaire(), StandardCharsets.UTF_8));
		recu.countDown();
		return null;
	}

	private static byte[] paquet(int entete, byte[] corps)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(entete);
		out.write(corps.length);
		out.write(corps, 0, corps.length);
		return out.toByteArray();
	}

	@Before
	public void broker() throws Exception
	{
		RuntimeSupport.start();
		RuntimeSupport.createMainProject();
		recus.clear();
		recu = new CountDownLatch(1);
		serveur = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() ->
		{
			try (Socket s = serveur.accept())
			{
				DataInputStream in = new DataInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				while (true)
				{
					int entete = in.readUnsignedByte();
					byte[] b = new byte[in.readUnsignedByte()];
					in.readFully(b);
					synchronized (types)
					{
						types.add(entete);
					}
					switch (entete >> 4)
					{
						case 1: // CONNECT -> CONNACK, refused (4) for the password "faux"
							out.write(paquet(0x20, new byte[] {0, (byte) (new String(b, StandardCharsets.UTF_8).endsWith("faux") ? 4 : 0)}));
							break;
						case 8: // SUBSCRIBE -> a retained message and the SUBACK granting the QoS asked, in one write
							// (MQTT 3.1.1 lets the broker send the message even before its SUBACK)
							ByteArrayOutputStream r = new ByteArrayOutputStream();
							r.write(paquet(0x31, "\0\u0010balance/b2/poids1.250".getBytes(StandardCharsets.UTF_8)));
							r.write(paquet(0x90, new byte[] {b[0], b[1], b[b.length - 1]}));
							out.write(r.toByteArray());
							break;
						case 3: // PUBLISH QoS 1 -> PUBACK
							if (((entete >> 1) & 3) == 1)
							{
								int lg = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
								out.write(paquet(0x40, new byte[] {b[2 + lg], b[3 + lg]}));
							}
							break;
						case 10: // UNSUBSCRIBE -> UNSUBACK
							synchronized (types)
							{
								desabonnes.add(new String(b, 4, b.length - 4, StandardCharsets.UTF_8));
							}
							out.write(paquet(0xB0, new byte[] {b[0], b[1]}));
							break;
						case 14: // DISCONNECT
							deconnecte.countDown();
							return;
						default:
							break;
					}
					out.flush();
				}
			}
			catch (IOException e)
			{
				deconnecte.countDown();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@After
	public void fin() throws IOException
	{
		serveur.close();
	}

	private WDMQTTSession session(int port)
	{
		WDMQTTSession session = new WDMQTTSession();
		session.setProp(EWDPropriete.PROP_ADRESSESERVEUR, new WDChaine("127.0.0.1"));
		session.setProp(EWDPropriete.PROP_PORT, new WDEntier4(port));
		session.setProp(EWDPropriete.PROP_IDENTIFIANT, new WDChaine("client-test"));
		session.setProp(EWDPropriete.PROP_TIMEOUTCONNEXION, new WDEntier4(5000));
		return session;
	}

	@Test
	public void connecteAbonnePublieDeconnecte() throws Exception
	{
		WDMQTTSession session = session(serveur.getLocalPort());
		WDCallback poids = new WDCallback("poids", MQTTTest.class.getMethod("poids", WDObjet.class, WDObjet.class), null);

		assertTrue(WDAPIMQTT.mqttConnecte(session).getBoolean());
		// the message sent with the SUBACK reaches the procedure
		assertTrue(WDAPIMQTT.mqttAbonne(session, "balance/+/poids", 1, (CallbackProvider) id -> poids).getBoolean());
		assertTrue(recu.await(5, TimeUnit.SECONDS));
		assertEquals("balance/b2/poids=1.250", recus.get(0));
		assertTrue(WDAPIMQTT.mqttAbonne(session, "caisse/#", 0, null).getBoolean());
		// QoS 1: identifier 3 (1 and 2 went to the subscriptions); QoS 0: none
		assertEquals(3, WDAPIMQTT.mqttPublie(session, "commandes/c1", new WDBuffer("go".getBytes(StandardCharsets.UTF_8)), false, 1).getInt());
		assertEquals(0, WDAPIMQTT.mqttPublie(session, "commandes/c2", new WDBuffer(new byte[] {1}), true, 0).getInt());
		// every topic is unsubscribed, the one without a procedure too
		assertTrue(WDAPIMQTT.mqttDesabonneTout(session).getBoolean());
		WDAPIMQTT.mqttDeconnecte(session);
		assertTrue(deconnecte.await(5, TimeUnit.SECONDS));

		synchronized (types)
		{
			assertEquals(Arrays.asList(0x10, 0x82, 0x82, 0x32, 0x31, 0xA2, 0xA2, 0xE0), types);
			assertEquals(Arrays.asList("balance/+/poids", "caisse/#"), desabonnes);
		}
	}

	@Test
	public void echecsRendusEnResultat() throws Exception
	{
		// wrong password: False, and the broker's refusal is the error of the call
		WDMQTTSession session = session(serveur.getLocalPort());
		session.setProp(EWDPropriete.PROP_UTILISATEUR, new WDChaine("caisse"));
		session.setProp(EWDPropriete.PROP_MOTDEPASSE, new WDChaine("faux"));
		assertFalse(WDAPIMQTT.mqttConnecte(session).getBoolean());
		assertTrue(RuntimeSupport.derniereErreur(), RuntimeSupport.derniereErreur().contains("(4)"));
		// a session that is not connected publishes nothing: 0
		assertEquals(0, WDAPIMQTT.mqttPublie(session, "t", new WDBuffer(new byte[0])).getInt());
		assertTrue(RuntimeSupport.derniereErreur(), RuntimeSupport.derniereErreur().contains("not connected"));
		// nothing listens on the port any more
		serveur.close();
		assertFalse(WDAPIMQTT.mqttConnecte(session).getBoolean());
		assertTrue(RuntimeSupport.derniereErreur(), RuntimeSupport.derniereErreur().contains("Connection refused"));
	}
}
