package fr.pcsoft.wdjava.ui.champs.natif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native control container: once its view is shown in the activity, the field runs its native view creation code
 * (generated code adds its own Android view there); its ..Valeur is the id of its view and cannot be set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDChampConteneurNatifTest
{
	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	@Test
	public void nativeViewCreatedWhenShown() throws Exception
	{
		RuntimeSupport.start();
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		final WDFenetre fen = RuntimeSupport.createWindow();
		final int[] creations = new int[1];
		final TextView texte = new TextView(activite);
		final WDChampConteneurNatif natif = new WDChampConteneurNatif()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(fen);
				super.setNom("CONTENEURNATIF_Carte");
				super.terminerInitialisation();
			}

			@Override
			public void trtCreationVueNative()
			{
				creations[0]++;
				((ViewGroup) getCompPrincipal()).addView(texte);
			}
		};
		natif.initialiserObjet();
		assertEquals(0, creations[0]);

		final ViewGroup vue = (ViewGroup) natif.getCompPrincipal();
		vue.setId(4242);
		activite.setContentView(vue);
		ShadowLooper.idleMainLooper();
		assertEquals(1, creations[0]);
		assertSame(texte, vue.getChildAt(0));
		assertEquals(4242, natif.getValeur().getInt());

		try
		{
			natif.setValeur(new WDEntier4(1));
			fail("error expected");
		}
		catch (WDException e)
		{
			// expected: a native container has no value to set
		}
	}
}
