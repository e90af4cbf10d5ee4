package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.email.WDEmail;
import fr.pcsoft.wdjava.email.WDVariableEmail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * emailXXX functions against SMTP, POP3 and IMAP servers (GreenMail) started by the test on loopback:
 * a message is sent with the Email variables, then counted and read back over POP3 and IMAP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIEmailTest
{
	private static final String HOTE = "127.0.0.1";
	private GreenMail serveur;

	@Before
	public void serveurs() throws Exception
	{
		RuntimeSupport.start();
		serveur = new GreenMail(new ServerSetup[] {new ServerSetup(0, HOTE, ServerSetup.PROTOCOL_SMTP).dynamicPort(),
			new ServerSetup(0, HOTE, ServerSetup.PROTOCOL_POP3).dynamicPort(), new ServerSetup(0, HOTE, ServerSetup.PROTOCOL_IMAP).dynamicPort()});
		serveur.start();
		serveur.setUser("bob@localhost", "bob", "secret");
	}

	@After
	public void arret()
	{
		serveur.stop();
	}

	/** Sends "Prix du jour" from alice to bob over SMTP. */
	private void envoie()
	{
		assertTrue(WDAPIEmail.emailOuvreSessionSMTP("alice", "", new WDChaine(HOTE), new WDEntier4(serveur.getSmtp().getPort())).getBoolean());
		WDAPIEmail.emailRAZ();
		WDVariableEmail.getExpediteur().setValeur(new WDChaine("alice@localhost"));
		WDVariableEmail.getDestinataire().setValeur(new WDChaine("bob@localhost"));
		WDVariableEmail.getSujet().setValeur(new WDChaine("Prix du jour"));
		WDVariableEmail.getMessage().setValeur(new WDChaine("Le kilo est à 2,50 €"));
		assertTrue(WDAPIEmail.emailEnvoieMessage(new WDChaine("alice")).getBoolean());
		WDAPIEmail.emailFermeSession(new WDChaine("alice"));
	}

	@Test
	public void envoieEtLitEnPOP3EtIMAP() throws Exception
	{
		envoie();
		assertTrue(serveur.waitForIncomingEmail(5000, 1));
		WDAPIEmail.emailRAZ();

		WDChaine bob = new WDChaine("bob");
		assertTrue(WDAPIEmail.emailOuvreSession("bob", "secret", HOTE, "", serveur.getPop3().getPort()).getBoolean());
		assertEquals(1, WDAPIEmail.emailNbMessage(bob).getInt());
		assertTrue(WDAPIEmail.emailLitPremier(bob).getBoolean());
		assertEquals("alice@localhost", WDVariableEmail.getExpediteur().getString());
		assertEquals("Prix du jour", WDVariableEmail.getSujet().getString());
		// the body comes back with the line end that ends the transferred message
		assertEquals("Le kilo est à 2,50 €", WDVariableEmail.getMessage().getString().trim());
		assertFalse(WDVariableEmail.getEnDehors().getBoolean());
		// no second message: the Email variables are "out"
		assertFalse(WDAPIEmail.emailLitSuivant(bob).getBoolean());
		assertTrue(WDVariableEmail.getEnDehors().getBoolean());
		WDAPIEmail.emailFermeSession(bob);

		// over IMAP, into an Email object
		WDEmail email = new WDEmail();
		assertTrue(WDAPIEmail.emailOuvreSessionIMAP("bob", "secret", HOTE, serveur.getImap().getPort()).getBoolean());
		assertEquals(1, WDAPIEmail.emailNbMessage(bob).getInt());
		assertTrue(WDAPIEmail.emailLitPremier(bob, email).getBoolean());
		assertEquals("Le kilo est à 2,50 €", email.getProp(EWDPropriete.PROP_MESSAGE).getString().trim());
		WDAPIEmail.emailFermeSession(bob);
	}

	@Test
	public void erreurs() throws Exception
	{
		// wrong password: false, and the server's refusal is the error of the call
		assertFalse(WDAPIEmail.emailOuvreSession("bob", "faux", HOTE, "", serveur.getPop3().getPort()).getBoolean());
		assertTrue(RuntimeSupport.derniereErreur(), RuntimeSupport.derniereErreur().toLowerCase().contains("auth"));
		assertFalse(WDAPIEmail.emailOuvreSessionIMAP("bob", "faux", HOTE, serveur.getImap().getPort()).getBoolean());
		// a session that was closed (or never opened) sends nothing
		envoie();
		assertFalse(WDAPIEmail.emailEnvoieMessage(new WDChaine("alice")).getBoolean());
		assertFalse(RuntimeSupport.derniereErreur().isEmpty());
		// an SMTP session has no mailbox to read
		assertTrue(WDAPIEmail.emailOuvreSessionSMTP("alice", "", new WDChaine(HOTE), new WDEntier4(serveur.getSmtp().getPort())).getBoolean());
		assertFalse(WDAPIEmail.emailLitPremier(new WDChaine("alice")).getBoolean());
		WDAPIEmail.emailFermeSession(new WDChaine("alice"));
	}
}
