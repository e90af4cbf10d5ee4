/*
 * Starts the app and checks that the home window's banner field has a main view and that this view
 * is visible.
 */
package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the ad banner shows, on the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PubliciteTest
{
	@Test
	public void banniereDePublicite()
	{
		Appli.demarrer();
		// The banner belongs to the project's home window, not to the pane that demarrer returns,
		// so it is reached through the project instance.
		View banniere = (View) GWDPCalculPrix.getInstance().mWD_FEN_Accueil.mWD_PUB_SansNom1.getCompPrincipal();
		assertNotNull(banniere);
		assertEquals(View.VISIBLE, banniere.getVisibility());
	}
}
