/*
 * Starts the app, clicks the "Dark" option of pane 3's theme selector, and reads the saved "theme"
 * parameter back.
 */
package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.api.WDAPIPersist;

/**
 * Job 4: the theme chosen in pane 3 is saved as parameter "theme".
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest
{
	@Test
	public void themeEnregistre()
	{
		GWDFFEN_Accueil.GWDONG_SansNom2 onglet = Appli.demarrer();
		Appli.option(onglet.mWD_SEL_SansNom1, "Dark").performClick();
		// Runs the main looper's pending messages so the click has been handled before the
		// parameter is read.
		ShadowLooper.idleMainLooper();
		// The theme is stored by its option number, here 2, not by its caption.
		assertEquals("2", WDAPIPersist.chargeParametre("theme", "").getString());
	}
}
