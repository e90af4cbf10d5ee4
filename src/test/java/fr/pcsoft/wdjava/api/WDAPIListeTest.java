package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.combo.ComboControl;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.liste.WDListe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

/**
 * ComboOuvre: the drop-down list of a combo field is opened; the field is given as an object, and anything
 * that is not a combo is an error (or null when no error is asked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIListeTest
{
	private Activity activite;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	private WDCombo comboAffiche()
	{
		final WDCombo combo = new WDCombo();
		activite.setContentView(combo.getCompPrincipal());
		ShadowLooper.idleMainLooper();
		return combo;
	}

	@Test
	public void comboOuvreShowsTheDropDownList()
	{
		final WDCombo combo = comboAffiche();

		WDAPIListe.comboOuvre(combo);
		ShadowLooper.idleMainLooper();

		final ListPopupWindow liste = ShadowListPopupWindow.getLatestListPopupWindow();
		assertNotNull(liste);
		assertTrue(liste.isShowing());
	}

	@Test
	public void comboOuvreOnAValueThatIsNotAComboIsAnError()
	{
		try
		{
			WDAPIListe.comboOuvre(new WDEntier4(3));
			fail("error expected");
		}
		catch (WDException e)
		{
			// expected: the parameter is not a combo field
		}
	}

	@Test
	public void fieldResolution()
	{
		final WDCombo combo = comboAffiche();
		// a combo is found as a combo
		assertSame(combo, WDAPIListe_Commun.getTypedControl(combo, 1, true, ComboControl.class));
		// a value that is not a field: null without error when no error is asked
		assertNull(WDAPIListe_Commun.getTypedControl(new WDEntier4(7), 1, false, ComboControl.class));
		// a combo is not a field of an unrelated type
		assertNull(WDAPIListe_Commun.getTypedControl(combo, 1, false, Runnable.class));
		assertFalse(combo.isReleased());
	}

	/** A list as generated window code declares it, with or without an item style. */
	private WDListe listeDeclaree(final boolean styleElement)
	{
		final WDListe liste = new WDListe()
		{
			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				if (styleElement)
				{
					super.setStyleElement(0, 0xFFFFFF, creerPolice_GEN("Roboto", -8, 0), 60);
				}
				super.setStyleSelection(0xFFFFFF, 0xFF0000, creerPolice_GEN("Roboto", -8, 0));
			}
		};
		liste.setContenuInitial("un\ndeux");
		liste.initStyle();
		liste.terminerInitialisation();
		return liste;
	}

	@Test
	public void selectedRowTakesTheSelectionColour()
	{
		listeDeclaree(false);
		final ListView vue = (ListView) listeDeclaree(true).getCompPrincipal();
		activite.setContentView(vue);
		ShadowLooper.idleMainLooper();
		vue.performItemClick(vue.getChildAt(0), 0, 0);
		vue.invalidateViews();
		ShadowLooper.idleMainLooper();
		assertEquals(0xff0000ff, ((ShapeDrawable) vue.getChildAt(0).getBackground()).getPaint().getColor());
	}
}
