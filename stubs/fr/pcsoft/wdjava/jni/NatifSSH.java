package fr.pcsoft.wdjava.jni;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the SSH part of the runtime's native engine (module 10, functions 415 to 419, behind
 * {@link fr.pcsoft.wdjava.net.ssh.SshJni}), which the project does not hold and no registry serves.
 * <p>
 * The work is handed to the SSH client JSch: the session's properties are read from its native object
 * ({@link ObjetsNatifs}, indexes of WDSSHSession), the connected session and its shell channel are kept by native id.
 * A failure (connection refused, authentication...) throws a {@link WDJNIException}.
 */
final class NatifSSH
{
	// indexes of the session's properties
	private static final int ADRESSE = 0;
	private static final int PORT = 1;
	private static final int UTILISATEUR = 2;
	private static final int MOT_DE_PASSE = 3;
	private static final int CLE_PRIVEE = 4;
	private static final int MOT_DE_PASSE_CLE = 5;
	private static final int TIMEOUT_CONNEXION = 6;

	private static final String MESSAGE_NON_CONNECTE = "SSH session not connected";

	/**
	 * Connected session and its shell channel.
	 */
	private static final class Connexion
	{
		Session session;
		ChannelShell shell;
		InputStream sortieShell;
		OutputStream entreeShell;
	}

	private static final Map<Long, Connexion> connexions = new HashMap<Long, Connexion>();

	private NatifSSH()
	{
	}

	/**
	 * Function 415 (command), 416 (disconnection), 417 (connection and shell), 418 (read) or 419 (write) of module 10;
	 * the first parameter is the native id of the session. The read (418) takes the time to wait (ms) and the read type,
	 * as WDAPISSH gives them; the shell's output is read whatever the type.
	 */
	static Object appeler(int fonction, Object[] parametres) throws WDJNIException
	{
		final long id = ((Number) parametres[0]).longValue();
		switch (fonction)
		{
			case 417:
				connecter(id);
				return Boolean.TRUE;
			case 415:
				return executer(connexion(id), (String) parametres[1], parametres.length > 2 ? (byte[]) parametres[2] : null);
			case 416:
				deconnecter(id);
				return null;
			case 418:
				return lire(connexion(id), ((Number) parametres[1]).intValue());
			default:
				return Boolean.valueOf(ecrire(connexion(id), (byte[]) parametres[1]));
		}
	}

	private static void connecter(long id) throws WDJNIException
	{
		deconnecter(id);
		final Connexion connexion = new Connexion();
		try
		{
			final JSch jsch = new JSch();
			final String cle = chaine(id, CLE_PRIVEE);
			if (!cle.isEmpty())
			{
				final byte[] motDePasseCle = chaine(id, MOT_DE_PASSE_CLE).isEmpty() ? null : chaine(id, MOT_DE_PASSE_CLE).getBytes(StandardCharsets.UTF_8);
				if (cle.contains("-----BEGIN"))
				{
					// the key itself
					jsch.addIdentity("cle", cle.getBytes(StandardCharsets.UTF_8), null, motDePasseCle);
				}
				else
				{
					// the key's file
					jsch.addIdentity(cle, motDePasseCle);
				}
			}
			final int port = entier(id, PORT);
			connexion.session = jsch.getSession(chaine(id, UTILISATEUR), chaine(id, ADRESSE), port > 0 ? port : 22);
			if (!chaine(id, MOT_DE_PASSE).isEmpty())
			{
				connexion.session.setPassword(chaine(id, MOT_DE_PASSE));
			}
			// no file of known hosts on the device
			connexion.session.setConfig("StrictHostKeyChecking", "no");
			connexion.session.connect(Math.max(0, entier(id, TIMEOUT_CONNEXION)));

			connexion.shell = (ChannelShell) connexion.session.openChannel("shell");
			connexion.sortieShell = connexion.shell.getInputStream();
			connexion.entreeShell = connexion.shell.getOutputStream();
			connexion.shell.connect(Math.max(0, entier(id, TIMEOUT_CONNEXION)));
		}
		catch (JSchException | IOException e)
		{
			if (connexion.session != null)
			{
				connexion.session.disconnect();
			}
			throw new WDJNIException(e.getMessage(), e);
		}
		synchronized (connexions)
		{
			connexions.put(Long.valueOf(id), connexion);
		}
	}

	private static void deconnecter(long id)
	{
		final Connexion connexion;
		synchronized (connexions)
		{
			connexion = connexions.remove(Long.valueOf(id));
		}
		if (connexion != null)
		{
			if (connexion.shell != null)
			{
				connexion.shell.disconnect();
			}
			connexion.session.disconnect();
		}
	}

	/**
	 * Runs a command on its own channel, the data (if any) given on its standard input, which then ends.
	 * @return exit code, standard output, error output
	 */
	private static WDObjet[] executer(Connexion connexion, String commande, byte[] donnees) throws WDJNIException
	{
		try
		{
			final ChannelExec canal = (ChannelExec) connexion.session.openChannel("exec");
			final ByteArrayOutputStream sortie = new ByteArrayOutputStream();
			final ByteArrayOutputStream erreur = new ByteArrayOutputStream();
			canal.setCommand(commande);
			canal.setInputStream(new ByteArrayInputStream(donnees != null ? donnees : new byte[0]));
			canal.setOutputStream(sortie);
			canal.setErrStream(erreur);
			canal.connect();
			while (!canal.isClosed() && connexion.session.isConnected())
			{
				Thread.sleep(10);
			}
			canal.disconnect();
			return new WDObjet[]{new WDEntier4(canal.getExitStatus()), new WDBuffer(sortie.toByteArray()), new WDBuffer(erreur.toByteArray())};
		}
		catch (JSchException e)
		{
			throw new WDJNIException(e.getMessage(), e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new WDJNIException(e.toString(), e);
		}
	}

	/**
	 * Reads what the shell has sent, waiting at most the given time (ms) for it.
	 * @return the data read, empty if none came
	 */
	private static byte[] lire(Connexion connexion, int timeout) throws WDJNIException
	{
		try
		{
			final long fin = System.currentTimeMillis() + Math.max(0, timeout);
			while (connexion.sortieShell.available() == 0 && !connexion.shell.isClosed() && System.currentTimeMillis() < fin)
			{
				Thread.sleep(10);
			}
			final byte[] octets = new byte[connexion.sortieShell.available()];
			final int lus = octets.length > 0 ? connexion.sortieShell.read(octets) : 0;
			return lus == octets.length ? octets : Arrays.copyOf(octets, Math.max(0, lus));
		}
		catch (IOException e)
		{
			throw new WDJNIException(e.getMessage(), e);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new WDJNIException(e.toString(), e);
		}
	}

	/**
	 * Writes data to the shell.
	 */
	private static boolean ecrire(Connexion connexion, byte[] donnees) throws WDJNIException
	{
		try
		{
			connexion.entreeShell.write(donnees);
			connexion.entreeShell.flush();
			return true;
		}
		catch (IOException e)
		{
			throw new WDJNIException(e.getMessage(), e);
		}
	}

	/**
	 * @return the connected session of this native id
	 */
	private static Connexion connexion(long id) throws WDJNIException
	{
		final Connexion connexion;
		synchronized (connexions)
		{
			connexion = connexions.get(Long.valueOf(id));
		}
		if (connexion == null || !connexion.session.isConnected())
		{
			throw new WDJNIException(MESSAGE_NON_CONNECTE);
		}
		return connexion;
	}

	private static String chaine(long id, int propriete) throws WDJNIException
	{
		final Object valeur = ObjetsNatifs.lire(id, propriete);
		return valeur != null ? valeur.toString() : "";
	}

	private static int entier(long id, int propriete) throws WDJNIException
	{
		final Object valeur = ObjetsNatifs.lire(id, propriete);
		return valeur instanceof Number ? ((Number) valeur).intValue() : 0;
	}
}
