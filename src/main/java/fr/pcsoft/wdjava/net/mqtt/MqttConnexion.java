package fr.pcsoft.wdjava.net.mqtt;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Connexion à un broker MQTT 3.1.1 sur TCP : écriture des paquets et lecture par un thread
 * qui livre les messages reçus et les acquittements attendus.
 */
class MqttConnexion
{
	static final int CONNECT = 1;
	static final int CONNACK = 2;
	static final int PUBLISH = 3;
	static final int PUBACK = 4;
	static final int PUBREC = 5;
	static final int PUBREL = 6;
	static final int PUBCOMP = 7;
	static final int SUBSCRIBE = 8;
	static final int SUBACK = 9;
	static final int UNSUBSCRIBE = 10;
	static final int UNSUBACK = 11;
	static final int PINGREQ = 12;
	static final int PINGRESP = 13;
	static final int DISCONNECT = 14;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Réception d'un message publié sur un topic abonné. */
	interface Recepteur
	{
		void messageRecu(String topic, byte[] message);
	}

	/** Fin d'une publication (acquittée par le broker pour les qualités de service 1 et 2). */
	interface FinPublication
	{
		void publicationTerminee(int identifiant);
	}

	private final Socket socket;
	private final OutputStream sortie;
	private final DataInputStream entree;
	private final Recepteur recepteur;
	private int prochainIdentifiant = 1;
	/** Réponses reçues (SUBACK, UNSUBACK...) par identifiant de paquet. */
	private final Map<Integer, byte[]> reponses = new HashMap<Integer, byte[]>();
	private final Map<Integer, FinPublication> publications = new HashMap<Integer, FinPublication>();
	private volatile boolean fermee = false;
	private final int timeout;

	/**
	 * Ouvre la connexion et envoie CONNECT.
	 * @throws IOException si la connexion ou l'authentification échoue
	 */
	MqttConnexion(String hote, int port, String identifiantClient, String utilisateur, String motDePasse, int timeoutMs, Recepteur recepteur) throws IOException
	{
		this.recepteur = recepteur;
		this.timeout = timeoutMs > 0 ? timeoutMs : 30000;
		socket = new Socket();
		socket.connect(new InetSocketAddress(hote, port), this.timeout);
		sortie = socket.getOutputStream();
		entree = new DataInputStream(socket.getInputStream());

		ByteArrayOutputStream corps = new ByteArrayOutputStream();
		chaine(corps, "MQTT");
		corps.write(4); // MQTT 3.1.1
		int drapeaux = 0x02; // session propre
		boolean avecUtilisateur = utilisateur != null && utilisateur.length() > 0;
		boolean avecMotDePasse = avecUtilisateur && motDePasse != null && motDePasse.length() > 0;
		if (avecUtilisateur)
		{
			drapeaux |= 0x80;
		}
		if (avecMotDePasse)
		{
			drapeaux |= 0x40;
		}
		corps.write(drapeaux);
		corps.write(0); // pas de keep alive
		corps.write(0);
		chaine(corps, identifiantClient != null ? identifiantClient : "");
		if (avecUtilisateur)
		{
			chaine(corps, utilisateur);
		}
		if (avecMotDePasse)
		{
			chaine(corps, motDePasse);
		}
		envoyer(CONNECT << 4, corps.toByteArray());

		socket.setSoTimeout(this.timeout);
		int entete = entree.readUnsignedByte();
		byte[] reponse = lireCorps();
		if ((entete >> 4) != CONNACK || reponse.length < 2 || reponse[1] != 0)
		{
			socket.close();
			throw new IOException("MQTT connection refused (" + (reponse.length >= 2 ? reponse[1] : -1) + ")");
		}
		socket.setSoTimeout(0);
		Thread lecteur = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				lire();
			}
		}, "MQTT");
		lecteur.setDaemon(true);
		lecteur.start();
	}

	boolean isConnectee()
	{
		return !fermee;
	}

	private static void chaine(ByteArrayOutputStream out, String s)
	{
		byte[] b = s.getBytes(UTF8);
		out.write(b.length >> 8);
		out.write(b.length & 0xff);
		out.write(b, 0, b.length);
	}

	private synchronized void envoyer(int entete, byte[] corps) throws IOException
	{
		ByteArrayOutputStream paquet = new ByteArrayOutputStream();
		paquet.write(entete);
		int reste = corps.length;
		do
		{
			int octet = reste % 128;
			reste /= 128;
			if (reste > 0)
			{
				octet |= 0x80;
			}
			paquet.write(octet);
		}
		while (reste > 0);
		paquet.write(corps, 0, corps.length);
		sortie.write(paquet.toByteArray());
		sortie.flush();
	}

	private byte[] lireCorps() throws IOException
	{
		int longueur = 0;
		int multiplicateur = 1;
		int octet;
		do
		{
			octet = entree.readUnsignedByte();
			longueur += (octet & 0x7f) * multiplicateur;
			multiplicateur *= 128;
		}
		while ((octet & 0x80) != 0);
		byte[] corps = new byte[longueur];
		entree.readFully(corps);
		return corps;
	}

	private synchronized int nouvelIdentifiant()
	{
		int id = prochainIdentifiant;
		prochainIdentifiant = prochainIdentifiant >= 0xffff ? 1 : prochainIdentifiant + 1;
		return id;
	}

	private static byte[] identifiant(int id)
	{
		return new byte[] {(byte) (id >> 8), (byte) id};
	}

	private static int identifiant(byte[] corps, int position)
	{
		return ((corps[position] & 0xff) << 8) | (corps[position + 1] & 0xff);
	}

	/** Thread de lecture des paquets du broker. */
	private void lire()
	{
		try
		{
			while (!fermee)
			{
				int entete = entree.readUnsignedByte();
				byte[] corps = lireCorps();
				int type = entete >> 4;
				switch (type)
				{
					case PUBLISH:
					{
						int qos = (entete >> 1) & 3;
						int lg = identifiant(corps, 0);
						String topic = new String(corps, 2, lg, UTF8);
						int debut = 2 + lg;
						if (qos > 0)
						{
							int id = identifiant(corps, debut);
							debut += 2;
							envoyer((qos == 1 ? PUBACK : PUBREC) << 4, identifiant(id));
						}
						byte[] message = new byte[corps.length - debut];
						System.arraycopy(corps, debut, message, 0, message.length);
						if (recepteur != null)
						{
							recepteur.messageRecu(topic, message);
						}
						break;
					}
					case PUBREL:
						envoyer(PUBCOMP << 4, identifiant(identifiant(corps, 0)));
						break;
					case PUBREC:
						envoyer((PUBREL << 4) | 0x02, identifiant(identifiant(corps, 0)));
						break;
					case PUBACK:
					case PUBCOMP:
						terminerPublication(identifiant(corps, 0));
						break;
					case SUBACK:
					case UNSUBACK:
						synchronized (reponses)
						{
							reponses.put(identifiant(corps, 0), corps);
							reponses.notifyAll();
						}
						break;
					default:
						break;
				}
			}
		}
		catch (EOFException e)
		{
			// connexion fermée par le broker
		}
		catch (IOException e)
		{
			// connexion interrompue
		}
		fermer();
	}

	private void terminerPublication(int id)
	{
		FinPublication fin;
		synchronized (publications)
		{
			fin = publications.remove(id);
		}
		if (fin != null)
		{
			fin.publicationTerminee(id);
		}
	}

	private byte[] attendreReponse(int id) throws IOException
	{
		long fin = System.currentTimeMillis() + timeout;
		synchronized (reponses)
		{
			while (!reponses.containsKey(id))
			{
				long reste = fin - System.currentTimeMillis();
				if (reste <= 0 || fermee)
				{
					throw new IOException("MQTT: no answer from the broker");
				}
				try
				{
					reponses.wait(reste);
				}
				catch (InterruptedException e)
				{
					throw new IOException("MQTT: interrupted");
				}
			}
			return reponses.remove(id);
		}
	}

	/**
	 * @return vrai si le broker accepte l'abonnement
	 */
	boolean abonner(String topic, int qos) throws IOException
	{
		int id = nouvelIdentifiant();
		ByteArrayOutputStream corps = new ByteArrayOutputStream();
		corps.write(identifiant(id), 0, 2);
		chaine(corps, topic);
		corps.write(qos & 3);
		envoyer((SUBSCRIBE << 4) | 0x02, corps.toByteArray());
		byte[] reponse = attendreReponse(id);
		return reponse.length >= 3 && (reponse[2] & 0xff) != 0x80;
	}

	void desabonner(String topic) throws IOException
	{
		int id = nouvelIdentifiant();
		ByteArrayOutputStream corps = new ByteArrayOutputStream();
		corps.write(identifiant(id), 0, 2);
		chaine(corps, topic);
		envoyer((UNSUBSCRIBE << 4) | 0x02, corps.toByteArray());
		attendreReponse(id);
	}

	/**
	 * Publie un message.
	 * @return l'identifiant du message (0 en qualité de service 0)
	 */
	int publier(String topic, byte[] message, boolean retenu, int qos, FinPublication fin) throws IOException
	{
		int id = qos > 0 ? nouvelIdentifiant() : 0;
		ByteArrayOutputStream corps = new ByteArrayOutputStream();
		chaine(corps, topic);
		if (qos > 0)
		{
			corps.write(identifiant(id), 0, 2);
			if (fin != null)
			{
				synchronized (publications)
				{
					publications.put(id, fin);
				}
			}
		}
		corps.write(message, 0, message.length);
		envoyer((PUBLISH << 4) | ((qos & 3) << 1) | (retenu ? 1 : 0), corps.toByteArray());
		if (qos == 0 && fin != null)
		{
			fin.publicationTerminee(0);
		}
		return id;
	}

	void deconnecter()
	{
		if (!fermee)
		{
			try
			{
				envoyer(DISCONNECT << 4, new byte[0]);
			}
			catch (IOException e)
			{
				// déjà fermée
			}
		}
		fermer();
	}

	private void fermer()
	{
		fermee = true;
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			// rien
		}
		synchronized (reponses)
		{
			reponses.notifyAll();
		}
	}
}
