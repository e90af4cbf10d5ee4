package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Job 1: the launcher starts the runtime, builds the project and opens FEN_Accueil with its tab control.
 */
@RunWith(RobolectricTestRunner.class)
public class DemarrageTest
{
	@Test
	public void demarrageOuvreLaFenetreAvecSesTroisVolets()
	{
		GWDFFEN_Accueil.GWDONG_SansNom2 onglet = Appli.demarrer();
		assertNotNull(onglet.mWD_ONG_SansNom2_Volet1);
		assertNotNull(onglet.mWD_ONG_SansNom2_Volet2);
		assertNotNull(onglet.mWD_ONG_SansNom2_Volet3);
		assertEquals("kg", onglet.mWD_COMBO_SansNom1.getProp(EWDPropriete.PROP_VALEURAFFICHEE).getString());
	}
}
