/*
 * Runs the SSH functions against an Apache SSHD server started once on a free loopback port. The
 * server accepts only user calcul with password prix and runs commands and shells as local
 * processes. Sessions are described by their properties, as the generated code does. sshCommande
 * results are read as tuples of exit code, standard output and error output, decoded as UTF-8.
 * Shell output is read by polling sshLit, and the server is stopped after all the tests.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDTuple;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.ssh.WDSSHSession;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * SSHConnecteShell / SSHCommande / SSHEcrit / SSHLit / SSHDéconnecteShell against an SSH server started on loopback
 * (password authentication, commands and shell run as processes). Then the error paths: a refused password gives
 * false, a command on an unconnected session gives the empty result, a failing command gives its code and error output.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPISSHTest
{
	/**
	 * Static so that the server started by the first test serves all of them; the null check in
	 * setUp starts it only once, and tearDown sets it back to null.
	 */
	private static SshServer serveur;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		if (serveur == null)
		{
			serveur = SshServer.setUpDefaultServer();
			serveur.setHost(InetAddress.getLoopbackAddress().getHostAddress());
			// Port 0 lets the system pick a free port; sessions read the real one back with
			// getPort once the server has started.
			serveur.setPort(0);
			serveur.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
			serveur.setPasswordAuthenticator((utilisateur, motDePasse, session) -> "calcul".equals(utilisateur) && "prix".equals(motDePasse));
			serveur.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
			serveur.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
			serveur.start();
		}
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (serveur != null)
		{
			serveur.stop(true);
			serveur = null;
		}
	}

	/**
	 * A session described as the generated code does, by its properties.
	 */
	private static WDSSHSession session(String motDePasse)
	{
		final WDSSHSession session = new WDSSHSession();
		session.setProp(EWDPropriete.PROP_ADRESSE, new WDChaine(serveur.getHost()));
		session.setProp(EWDPropriete.PROP_PORT, new WDEntier4(serveur.getPort()));
		session.setProp(EWDPropriete.PROP_UTILISATEUR, new WDChaine("calcul"));
		session.setProp(EWDPropriete.PROP_MOTDEPASSEUTILISATEUR, new WDChaine(motDePasse));
		session.setProp(EWDPropriete.PROP_TIMEOUTCONNEXION, new WDEntier4(10000));
		return session;
	}

	private static String texte(WDObjet valeur)
	{
		return new String(valeur.getDonneeBinaire(), StandardCharsets.UTF_8);
	}

	@Test
	public void commandAndShell()
	{
		final WDSSHSession session = session("prix");
		assertTrue(WDAPISSH.sshConnecteShell(session).getBoolean());

		final WDObjet[] resultat = ((WDTuple) WDAPISSH.sshCommande(session, "echo bonjour")).getElements();
		assertEquals(0, resultat[0].getInt());
		assertEquals("bonjour\n", texte(resultat[1]));
		assertEquals("", texte(resultat[2]));

		// the shell's output, not the echo of what was written
		assertTrue(WDAPISSH.sshEcrit(session, new WDBuffer("echo cou\"\"cou\n".getBytes(StandardCharsets.UTF_8))).getBoolean());
		// Reads up to 50 times until coucou appears, since the shell output may come over several
		// reads. The written line holds cou""cou, so only the shell's own output contains coucou.
		final StringBuilder lu = new StringBuilder();
		for (int i = 0; i < 50 && lu.indexOf("coucou") < 0; i++)
		{
			lu.append(texte(WDAPISSH.sshLit(session, new WDEntier4(200))));
		}
		assertTrue(lu.toString(), lu.indexOf("coucou") >= 0);

		WDAPISSH.sshDeconnecteShell(session);
	}

	@Test
	public void refusedPasswordUnconnectedSessionAndFailingCommand()
	{
		final WDSSHSession refusee = session("faux");
		// A refused password makes the connection return false. A command on that unconnected
		// session then gives code 0 with empty output and empty error output rather than an error.
		assertFalse(WDAPISSH.sshConnecteShell(refusee).getBoolean());
		final WDObjet[] vide = ((WDTuple) WDAPISSH.sshCommande(refusee, "echo bonjour")).getElements();
		assertEquals(0, vide[0].getInt());
		assertEquals("", texte(vide[1]));
		assertEquals("", texte(vide[2]));

		final WDSSHSession session = session("prix");
		assertTrue(WDAPISSH.sshConnecteShell(session).getBoolean());
		// The path does not exist, so ls fails: the result is a nonzero code, no standard output
		// and an error message naming the path.
		final WDObjet[] echec = ((WDTuple) WDAPISSH.sshCommande(session, "ls /calculprix-absent")).getElements();
		assertNotEquals(0, echec[0].getInt());
		assertEquals("", texte(echec[1]));
		assertTrue(texte(echec[2]).contains("calculprix-absent"));
		WDAPISSH.sshDeconnecteShell(session);
	}
}
