package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 2: price per kg or litre (pane 1). Text is measured as drawn, so that a unit that the combo's view cuts
 * off shows as cut.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrixAuKgTest
{
	@Test
	public void prixAuKgOuAuLitre()
	{
		GWDFFEN_Accueil.GWDONG_SansNom2 onglet = Appli.demarrer();
		Appli.saisir(onglet.mWD_SAI_Poids, "500");
		// the input with focus is highlighted, and turns white again when focus leaves it
		assertEquals(10066431, onglet.mWD_SAI_Poids.getProp(EWDPropriete.PROP_COULEURFOND).getInt());
		Appli.saisir(onglet.mWD_SAI_Prix, "2.50");
		assertEquals(16777215, onglet.mWD_SAI_Poids.getProp(EWDPropriete.PROP_COULEURFOND).getInt());
		Appli.choisir(onglet.mWD_COMBO_SansNom1, "g");
		assertEquals("5 € / kg", onglet.mWD_SAI_res.getString());
		assertTrue(Appli.libelle(onglet.mWD_SAI_res), Appli.libelle(onglet.mWD_SAI_res).contains("kg"));
		// the caption shows in its rectangle, beside the result, which starts where the window puts it
		TextView libelle = onglet.mWD_SAI_res.getCompLibelle();
		assertTrue(libelle.isShown());
		assertEquals(Appli.libelle(onglet.mWD_SAI_res), libelle.getText().toString());
		assertEquals(0, libelle.getLeft());
		assertEquals(ChampHost.versPixels(106), libelle.getWidth());
		assertEquals(ChampHost.versPixels(106), onglet.mWD_SAI_res.getCompPrincipal().getLeft());

		Appli.saisir(onglet.mWD_SAI_Poids, "33");
		Appli.saisir(onglet.mWD_SAI_Prix, "1.65");
		Appli.choisir(onglet.mWD_COMBO_SansNom1, "cl");
		assertEquals("5 € / L", onglet.mWD_SAI_res.getString());
		// the combo shows the chosen unit
		assertEquals("cl", Appli.uniteAffichee(onglet.mWD_COMBO_SansNom1));
		assertTrue(Appli.libelle(onglet.mWD_SAI_res).contains("L"));

		Appli.saisir(onglet.mWD_SAI_Poids, "0");
		assertEquals("", onglet.mWD_SAI_res.getString());
	}
}
