package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

/**
 * Assisted input (SaisieAssistee* functions) on an edit field shown in an activity: the suggestions added are offered
 * in a drop-down list when the user types; then the parameters (filter, automatic opening, threshold) and the
 * removal of all suggestions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPISaisieAssisteeTest
{
	private WDChampSaisieSimple champ;
	private EditText edition;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activity);
		champ = new WDChampSaisieSimple();
		edition = (EditText) champ.getCompPrincipal();
		final FrameLayout racine = new FrameLayout(activity);
		racine.addView(edition);
		activity.setContentView(racine);
	}

	/** Lets the filter thread publish its results on the main thread. */
	private static void attendreFiltre() throws InterruptedException
	{
		for (int i = 0; i < 20; i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Types the text as the keyboard does (into the edited text, not through setText). */
	private void taper(String texte)
	{
		edition.getText().replace(0, edition.length(), texte);
	}

	private static ListPopupWindow liste()
	{
		return ShadowListPopupWindow.getLatestListPopupWindow();
	}

	@Test
	public void suggestionsOfferedWhileTyping() throws Exception
	{
		assertEquals(1, WDAPISaisieAssistee.saisieAssisteeAjoute(champ, "Paris").getInt());
		assertEquals(2, WDAPISaisieAssistee.saisieAssisteeAjoute(champ, "Lyon").getInt());
		assertEquals(3, WDAPISaisieAssistee.saisieAssisteeAjoute(champ, "Pau").getInt());
		// filter: text start
		WDAPISaisieAssistee.saisieAssisteeParametre(champ, 0, new WDEntier4(31979));

		taper("Pa");
		attendreFiltre();
		assertTrue(liste().isShowing());
		final ListAdapter suggestions = liste().getListView().getAdapter();
		assertEquals(2, suggestions.getCount());

		WDAPISaisieAssistee.saisieAssisteeFerme(champ);
		assertFalse(liste().isShowing());
	}

	@Test
	public void parametersAndRemoval() throws Exception
	{
		WDAPISaisieAssistee.saisieAssisteeAjoute(champ, "Paris");
		WDAPISaisieAssistee.saisieAssisteeAjoute(champ, "Lyon");
		// no automatic opening: typing opens nothing, the function opens the list
		WDAPISaisieAssistee.saisieAssisteeParametre(champ, 1, new WDBooleen(false));
		taper("L");
		attendreFiltre();
		assertEquals(null, liste());
		WDAPISaisieAssistee.saisieAssisteeOuvre(champ);
		attendreFiltre();
		assertTrue(liste().isShowing());
		assertEquals(1, liste().getListView().getAdapter().getCount());

		// automatic opening from 3 characters: 2 close the list
		WDAPISaisieAssistee.saisieAssisteeParametre(champ, 1, new WDBooleen(true));
		WDAPISaisieAssistee.saisieAssisteeParametre(champ, 2, new WDEntier4(3));
		taper("Ly");
		attendreFiltre();
		assertFalse(liste().isShowing());
		taper("Lyo");
		attendreFiltre();
		assertTrue(liste().isShowing());

		// all removed: the list closes and numbering starts again
		WDAPISaisieAssistee.saisieAssisteeSupprimeTout(champ);
		assertFalse(liste().isShowing());
		assertEquals(1, WDAPISaisieAssistee.saisieAssisteeAjoute(champ, "Nice").getInt());
	}
}
