/*
 * Starts the runtime before each test. Compares the status returned by the API entry point, read
 * with getInt, against the EmailManager constants. Then calls EmailManager.verifyAddress directly
 * on lists of addresses.
 */
package fr.pcsoft.wdjava.email;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import fr.pcsoft.wdjava.api.WDAPIEmail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * emailVérifieAdresse: the syntax of the addresses is checked by the runtime itself (the protocols are the
 * native library's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailAdresseTest
{
	@Before
	public void runtime() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void verifieAdresse()
	{
		assertEquals(EmailManager.ADRESSE_VALIDE, WDAPIEmail.emailVerifieAdresse("jean.dupont@exemple.fr").getInt());
		assertEquals(EmailManager.ADRESSE_INVALIDE, WDAPIEmail.emailVerifieAdresse("jean.dupont@").getInt());
	}

	@Test
	public void reglesDeSyntaxe() throws Exception
	{
		// Surrounding spaces, a plus sign in the local part, and hyphens or underscores must all
		// pass.
		String[] valides = {"a@b.co", "prenom+etiquette@sous.domaine.org", "x_y-z@a-b.fr", " espace@autour.fr "};
		// Each invalid address breaks one rule: empty, no @, double @, no dot in the domain, a
		// domain starting or ending with a dot, a local part starting with a dot or holding two
		// dots, an inner space, or a label starting with a hyphen.
		String[] invalides = {"", "sans-arobase.fr", "deux@@a.fr", "a@domaine", "a@.fr", "a@fr.", ".a@b.fr", "a..b@c.fr",
			"a b@c.fr", "a@-b.fr"};
		for (String s : valides)
		{
			// The address is the assertion message, so a failure names the string that broke.
			assertEquals(s, EmailManager.ADRESSE_VALIDE, EmailManager.verifyAddress(s, 0));
		}
		for (String s : invalides)
		{
			assertEquals(s, EmailManager.ADRESSE_INVALIDE, EmailManager.verifyAddress(s, 0));
		}
		// A null address must give the invalid status rather than throw.
		assertEquals(EmailManager.ADRESSE_INVALIDE, EmailManager.verifyAddress(null, 0));
	}
}
