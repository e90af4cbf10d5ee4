/*
 * Starts the app, types a weight and a price into pane 2, picks grams in its unit combo, and
 * checks the computed item price.
 */
package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: item price (pane 2).
 */
@RunWith(RobolectricTestRunner.class)
public class PrixArticleTest
{
	@Test
	public void prixDUnArticle()
	{
		GWDFFEN_Accueil.GWDONG_SansNom2 onglet = Appli.demarrer();
		Appli.saisir(onglet.mWD_SAI_Poids1, "250");
		Appli.saisir(onglet.mWD_SAI_Prix1, "12");
		Appli.choisir(onglet.mWD_COMBO_SansNom2, "g");
		// 250 g is 0.25 of 1000, and 0.25 × 12 gives 3.0, compared to within 0.001.
		assertEquals(3.0, onglet.mWD_SAI_res1.getDouble(), 0.001);
	}
}
