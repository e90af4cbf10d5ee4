/*
 * Builds an activity and an action bar on it, then enters a call context whose window has no
 * project and returns that bar. The search bar is toggled through the WDAPI functions, and its
 * state is read back after each call.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.actionbar.WDActionBar;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * ActionBarRechercheVisible: shows and hides the search bar of the current window's action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIActionBarTest
{
	@Before
	public void setUp() throws Exception
	{
		// The runtime and a registered call context have to exist before any WDAPIActionBar
		// function is called.
		RuntimeSupport.start();
	}

	@Test
	public void showsAndHidesTheSearchBar()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final WDActionBar barre = new WDActionBar(activity, 0xFF336699, 0xFFFFFFFF);
		// getActionBar is overridden so that the functions under test reach this bar through the
		// current window.
		final WDFenetre fenetre = new WDFenetre()
		{
			@Override
			public WDProjet getProjet()
			{
				return null;
			}

			@Override
			public WDActionBar getActionBar()
			{
				return barre;
			}
		};
		final WDContexte contexte = WDAppelContexte.getContexte();
		// Makes this window the current one for the call, which is where the functions find the
		// action bar.
		contexte.enter(0, fenetre);
		try
		{
			assertFalse(WDAPIActionBar.actionBarRechercheVisible().getBoolean());
			WDAPIActionBar.actionBarRechercheVisible(true, "Produit");
			assertTrue(WDAPIActionBar.actionBarRechercheVisible().getBoolean());
			// The one-argument form hides the search bar and passes no text.
			WDAPIActionBar.actionBarRechercheVisible(false);
			assertFalse(WDAPIActionBar.actionBarRechercheVisible().getBoolean());
		}
		finally
		{
			// Leaving in finally keeps enter and leave paired even when an assertion fails, so
			// later tests do not run inside this window.
			contexte.leave();
		}
	}
}
