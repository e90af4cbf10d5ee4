package fr.pcsoft.wdjava.net.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import fr.pcsoft.wdjava.api.WDAPIMQTT;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.exception.WDException;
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
 * mqttXXX functions against a small MQTT 3.1.1 broker played by the test on 127.0.0.1, then the rules
 * they rest on (topic filters, message delivery, errors).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTTest
{
	/** Packets received by the broker: type, then body. */
	private final List<int[]> types = new ArrayList<int[]>();
	private final List<byte[]> corps = new ArrayList<byte[]>();
	private ServerSocket serveur;
	private volatile Socket client;
	private final CountDownLatch deconnecte = new CountDownLatch(1);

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
		serveur = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() ->
		{
			try (Socket s = serveur.accept())
			{
				client = s;
				DataInputStream in = new DataInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				while (true)
				{
					int entete = in.readUnsignedByte();
					int longueur = in.readUnsignedByte();
					byte[] b = new byte[longueur];
					in.readFully(b);
					synchronized (types)
					{
						types.add(new int[] {entete});
						corps.add(b);
					}
					switch (entete >> 4)
					{
						case 1: // CONNECT -> CONNACK accepted
							out.write(paquet(0x20, new byte[] {0, 0}));
							break;
						case 8: // SUBSCRIBE -> SUBACK granting QoS 0, then a message on the topic
							out.write(paquet(0x90, new byte[] {b[0], b[1], 0}));
							byte[] topic = "capteurs/t1".getBytes(StandardCharsets.UTF_8);
							ByteArrayOutputStream pub = new ByteArrayOutputStream();
							pub.write(0);
							pub.write(topic.length);
							pub.write(topic);
							pub.write("21.5".getBytes(StandardCharsets.UTF_8));
							out.write(paquet(0x30, pub.toByteArray()));
							break;
						case 3: // PUBLISH QoS 1 -> PUBACK
							if (((entete >> 1) & 3) == 1)
							{
								int lg = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
								out.write(paquet(0x40, new byte[] {b[2 + lg], b[3 + lg]}));
							}
							break;
						case 10: // UNSUBSCRIBE -> UNSUBACK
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

		assertTrue(WDAPIMQTT.mqttConnecte(session).getBoolean());
		assertTrue(WDAPIMQTT.mqttAbonne(session, "capteurs/#", 0, null).getBoolean());
		// QoS 1: the message gets identifier 2 (1 went to the subscription)
		assertEquals(2, WDAPIMQTT.mqttPublie(session, "commandes/c1", new WDBuffer("go".getBytes(StandardCharsets.UTF_8)), false, 1).getInt());
		// QoS 0: no identifier
		assertEquals(0, WDAPIMQTT.mqttPublie(session, "commandes/c2", new WDBuffer(new byte[] {1}), true, 0).getInt());
		assertTrue(WDAPIMQTT.mqttDesabonne(session, "capteurs/#").getBoolean());
		WDAPIMQTT.mqttDeconnecte(session);
		assertTrue(deconnecte.await(5, TimeUnit.SECONDS));

		synchronized (types)
		{
			// CONNECT: protocol "MQTT" level 4, clean session, client identifier
			assertEquals(0x10, types.get(0)[0]);
			byte[] connect = corps.get(0);
			assertEquals("MQTT", new String(connect, 2, 4, StandardCharsets.US_ASCII));
			assertEquals(4, connect[6]);
			assertEquals(0x02, connect[7]);
			assertEquals("client-test", new String(connect, 12, connect.length - 12, StandardCharsets.UTF_8));
			// SUBSCRIBE carries the filter and the QoS
			assertEquals(0x82, types.get(1)[0]);
			// PUBLISH QoS 1, then QoS 0 retained with its payload
			assertEquals(0x32, types.get(2)[0]);
			assertEquals(0x31, types.get(3)[0]);
			byte[] p = corps.get(3);
			assertEquals("commandes/c2", new String(p, 2, 12, StandardCharsets.UTF_8));
			assertArrayEquals(new byte[] {1}, new byte[] {p[14]});
			assertEquals(0xA2, types.get(4)[0]);
			assertEquals(0xE0, types.get(5)[0]);
		}
	}

	@Test
	public void messagesRecusEtFiltres() throws Exception
	{
		List<String> recus = new ArrayList<String>();
		CountDownLatch recu = new CountDownLatch(1);
		MqttConnexion c = new MqttConnexion("127.0.0.1", serveur.getLocalPort(), "c2", "", "", 5000, (topic, message) ->
		{
			recus.add(topic + "=" + new String(message, StandardCharsets.UTF_8));
			recu.countDown();
		});
		assertTrue(c.abonner("capteurs/+", 0));
		assertTrue(recu.await(5, TimeUnit.SECONDS));
		assertEquals("capteurs/t1=21.5", recus.get(0));
		c.deconnecter();
		assertFalse(c.isConnectee());

		// topic filters: + is one level, # all the levels below
		assertTrue(MQTTManager.correspond("capteurs/+", "capteurs/t1"));
		assertFalse(MQTTManager.correspond("capteurs/+", "capteurs/t1/x"));
		assertTrue(MQTTManager.correspond("capteurs/#", "capteurs/t1/x"));
		assertTrue(MQTTManager.correspond("#", "a/b"));
		assertFalse(MQTTManager.correspond("capteurs/t2", "capteurs/t1"));
		assertTrue(MQTTManager.correspond("a/b", "a/b"));
	}

	@Test
	public void erreurs() throws Exception
	{
		// nothing listens on this port any more
		ServerSocket libre = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = libre.getLocalPort();
		libre.close();
		WDMQTTSession session = session(port);
		try
		{
			MQTTManager.connect(session);
			fail();
		}
		catch (WDException e)
		{
			// connection refused
		}
		// a session that is not connected cannot publish
		try
		{
			MQTTManager.publish(session, "t", new byte[0], false, 0, null);
			fail();
		}
		catch (WDException e)
		{
			// not connected
		}
	}
}
