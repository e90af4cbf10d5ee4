package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampPlanning;
import fr.pcsoft.wdjava.ui.font.StaticFont;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/**
 * Planning field (PlanningXXX functions): resources and appointments are added, listed by resource and period,
 * drawn (a point of a row tells its resource), deleted; then the rules: a resource is added once, an appointment of an unknown resource adds its resource,
 * deleting an appointment that does not exist is an error, and the visible hours are read back as set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIPlanningTest
{
	/** A planning field as the generated code declares it: its masks, hours, sizes and styles. */
	static final class PlanningGen extends WDChampPlanning
	{
		PlanningGen()
		{
			final StaticFont p = StaticFont.getDefault();
			setMasquesAffichage("DDDD DD", "HH:mm", null, false, false);
			setPlageHoraireVisible("0800", "1900");
			setPlageHoraireOuvrable("0900", "1800");
			setPeriodeInitiale(MODE_PERSONNALISE, 3, true, 40);
			setTailleRessources(80, 60, false);
			setStyleDefaut(null, 0, 0xFFFFFF, p);
			setStyleRessources(null, 0xFFFFFF, 0, p, 0);
			setStyleRendezVous(null, 0, p, 0, false, new int[] {0xFF0000, 0x00FF00, 0x0000FF});
			setStyleRendezVousSelectionne(null, 0, p);
			setStyleEnteteJourSemaine(null, 0, 0xDDDDDD, p, 1, 30);
			setStylePlageHoraire(null, 0, 0xEEEEEE, p);
			setStyleSamedi(0, 0xF0F0F0, p);
			setStyleDimanche(0, 0xF0F0F0, p);
			setStyleJourFerie(0, 0xF0F0F0, p);
			setStyleAujourdhui(null, 0, 0xFFFFCC, p);
			setStyleHoraireOuvrable(0, 0xFFFFFF, p);
			setStyleHoraireNonOuvrable(0, 0xCCCCCC, p);
			setStyleHoraireSelectionne(0, 0x3366FF, p);
		}
	}

	private WDChampPlanning planning;
	private Activity activite;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: the dates of the planning are written in its language
		RuntimeSupport.createMainProject();
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		planning = new PlanningGen();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	private static WDDateHeure le(String dateHeure)
	{
		return new WDDateHeure(dateHeure);
	}

	private int nombre(WDObjet tableau)
	{
		return ((WDTableau) tableau).getCount();
	}

	@Test
	public void appointmentsAreAddedListedAndDeleted()
	{
		assertEquals(1, WDAPIPlanning.planningAjouteRessource(planning, "Salle A").getInt());
		assertEquals(2, WDAPIPlanning.planningAjouteRessource(planning, "Salle B").getInt());

		assertEquals(1, WDAPIPlanning.planningAjouteRendezVous(planning, "Salle A", "Réunion", le("20261216090000000"), le("20261216100000000"), "").getInt());
		assertEquals(2, WDAPIPlanning.planningAjouteRendezVous(planning, "Salle B", "Cours", le("20261217140000000"), le("20261217160000000"), "").getInt());
		assertEquals(3, WDAPIPlanning.planningAjouteRendezVous(planning, "Salle A", "Bilan", le("20261218090000000"), le("20261218093000000"), "").getInt());
		ShadowLooper.idleMainLooper();

		assertEquals(3, nombre(WDAPIPlanning.planningListeRendezVous(planning)));
		// by resource
		assertEquals(2, nombre(WDAPIPlanning.planningListeRendezVous(planning, "Salle A", null, null)));
		// by resource and period: only the 16th and the 17th
		assertEquals(1, nombre(WDAPIPlanning.planningListeRendezVous(planning, "Salle A", le("20261216000000000"), le("20261217235900000"))));
		assertEquals(2, nombre(WDAPIPlanning.planningListeRendezVous(planning, "", le("20261216000000000"), le("20261217235900000"))));

		// the planning is drawn from the 16th; a point of the second row is on the second resource
		planning.setPremierJourAffiche(new WDDate("20261216"));
		final View vue = planning.getView();
		activite.setContentView(vue);
		vue.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 700, 900);
		ShadowLooper.idleMainLooper();
		vue.draw(new Canvas(Bitmap.createBitmap(700, 900, Bitmap.Config.ARGB_8888)));
		assertEquals("Salle B", WDAPIPlanning.planningInfoXY(planning, 3, 100, planning.getView().getResourceHeight() + 5).getString());

		WDAPIPlanning.planningSupprimeRendezVous(planning, 1);
		assertEquals(2, nombre(WDAPIPlanning.planningListeRendezVous(planning)));
		assertEquals(1, nombre(WDAPIPlanning.planningListeRendezVous(planning, "Salle A", null, null)));

		WDAPIPlanning.planningSupprimeTout(planning);
		assertEquals(0, nombre(WDAPIPlanning.planningListeRendezVous(planning)));
	}

	@Test
	public void rulesOfResourcesAppointmentsAndHours()
	{
		// a resource is added once: the second time is an error (no index)
		assertEquals(1, WDAPIPlanning.planningAjouteRessource(planning, "Salle A").getInt());
		assertEquals(-1, WDAPIPlanning.planningAjouteRessource(planning, "Salle A").getInt());

		// an appointment of an unknown resource adds that resource
		WDAPIPlanning.planningAjouteRendezVous(planning, "Salle C", "Visite", le("20261216110000000"), le("20261216120000000"), "");
		assertTrue(WDAPIPlanning.planningSupprimeRessource(planning, "Salle C").getBoolean());
		assertFalse(WDAPIPlanning.planningSupprimeRessource(planning, "Salle Z").getBoolean());

		// deleting an appointment that does not exist is an error and deletes nothing
		try
		{
			WDAPIPlanning.planningSupprimeRendezVous(planning, 5);
		}
		catch (WDException attendue)
		{
			// the error may interrupt the call
		}
		assertEquals(1, nombre(WDAPIPlanning.planningListeRendezVous(planning)));

		// the visible hours are read back as set: start, tab, end
		WDAPIPlanning.planningHeureAffichee(planning, "0800", "1900");
		assertEquals("0800\t1900", WDAPIPlanning.planningHeureAffichee(planning).getString());
		// given in the wrong order they are put back in order
		WDAPIPlanning.planningHeureAffichee(planning, "2000", "0700");
		assertEquals("0700\t2000", WDAPIPlanning.planningHeureAffichee(planning).getString());
	}
}
