package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

/**
 * Job 1: the launcher starts the runtime, builds the project and opens FEN_Accueil with its tab control.
 * Text is measured with the real fonts (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
		// the instruction text fits whole in the box the window gives it
		TextView consigne = (TextView) onglet.mWD_LIB_Saisissez_le_poids_ou.getCompPrincipal();
		consigne.measure(View.MeasureSpec.makeMeasureSpec(ChampHost.versPixels(304), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue(consigne.getMeasuredHeight() <= ChampHost.versPixels(101));
	}
}
