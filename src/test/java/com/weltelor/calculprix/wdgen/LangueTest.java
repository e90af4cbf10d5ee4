package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIVM;

/**
 * Job 5: the language chosen in pane 3 switches the captions, is saved as "langue" and restored at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class LangueTest
{
	@Test
	public void langueChangeLesLibellesEtEstEnregistree()
	{
		GWDFFEN_Accueil.GWDONG_SansNom2 onglet = Appli.demarrer();
		List<RadioButton> langues = Appli.options(onglet.mWD_SEL_Langue);
		assertEquals(4, langues.size());
		Appli.option(onglet.mWD_SEL_Langue, "French").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("3", WDAPIPersist.chargeParametre("langue", "").getString());
		// the window is opened again in the chosen language
		onglet = Appli.fenetreOuverte();
		assertEquals("Langue de l'application", Appli.libelle(onglet.mWD_SEL_Langue));
		// Spanish (option 2, nation 7) shows the project's Spanish column (language 8)
		Appli.option(onglet.mWD_SEL_Langue, "Espagnol").performClick();
		ShadowLooper.idleMainLooper();
		onglet = Appli.fenetreOuverte();
		assertEquals("Idioma de la aplicación", Appli.libelle(onglet.mWD_SEL_Langue));
		// at the next start, from another language, the project's start code restores Spanish
		WDAPIVM.nation(3);
		GWDPCalculPrix.getInstance().trtInitProjet();
		WDAPIFenetre.utilise(GWDPCalculPrix.getInstance().mWD_FEN_Accueil);
		onglet = Appli.fenetreOuverte();
		assertEquals("Idioma de la aplicación", Appli.libelle(onglet.mWD_SEL_Langue));
	}
}
