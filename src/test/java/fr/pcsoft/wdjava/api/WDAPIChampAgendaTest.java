/*
 * Drives a WDChampAgenda subclass through the WDAPIChampAgenda functions in a Robolectric
 * activity. setUp starts the runtime, creates the main project and registers a fresh activity
 * before the field is built, and tearDown clears that activity. The appointment test adds three
 * appointments and counts those listed over the whole agenda or over a period, running the main
 * looper after changes. The period test switches the display mode, moves the position with the
 * next and previous period functions, and draws the view at a fixed size to check that rendering
 * completes.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampAgenda;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampPlanningEtAgenda;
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
 * Agenda field (AgendaXXX functions): appointments are added, listed over a period and deleted; then the rules of
 * the displayed period: the mode is read back as set, the first displayed day is the position, the next and
 * previous periods move it by the number of days shown, and the days and the month are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIChampAgendaTest
{
	/** An agenda field as the generated code declares it: display masks, hours and styles. */
	static final class AgendaGen extends WDChampAgenda
	{
		AgendaGen()
		{
			setStyleDefaut(null, 0, 0xFFFFFF, StaticFont.getDefault());
			setStyleRendezVous(null, 0, StaticFont.getDefault(), 0, false, new int[] {0xFF0000, 0x00FF00, 0x0000FF});
			setMasquesAffichage("DDDD DD", "HH:mm", null, false, false);
			// The visible hours cover the whole day, and the working hours run from 08:00 to
			// 18:00, each given as a four-digit hour-minute string.
			setPlageHoraireVisible("0000", "2359");
			setPlageHoraireOuvrable("0800", "1800");
			final StaticFont p = StaticFont.getDefault();
			setStyleEnteteJourSemaine(null, 0, 0xDDDDDD, p, 1, 30);
			setStylePlageHoraire(null, 0, 0xEEEEEE, p);
			setStyleSamedi(0, 0xF0F0F0, p);
			setStyleDimanche(0, 0xF0F0F0, p);
			setStyleJourFerie(0, 0xF0F0F0, p);
			setStyleAujourdhui(null, 0, 0xFFFFCC, p);
			setStyleHoraireOuvrable(0, 0xFFFFFF, p);
			setStyleHoraireNonOuvrable(0, 0xCCCCCC, p);
			setStyleHoraireSelectionne(0, 0x3366FF, p);
			setStyleRendezVousSelectionne(null, 0, p);
			setStyleLignePaire(0xFFFFFF, 0, p);
			setStyleLigneImpaire(0xF8F8F8, 0, p);
			setStyleJourHorsMois(0xEEEEEE, 0x888888, p);
		}
	}

	private WDChampAgenda agenda;
	private Activity activite;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: the dates of the agenda are written in its language
		RuntimeSupport.createMainProject();
		activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		// The field is built after the activity is registered, so it is created in this test's
		// activity.
		agenda = new AgendaGen();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	/**
	 * The 17 digits are year, month, day, hours, minutes, seconds and milliseconds; for example,
	 * "20261216090000000" is 16 December 2026 at 09:00:00.000.
	 */
	private static WDDateHeure le(String dateHeure)
	{
		return new WDDateHeure(dateHeure);
	}

	private static int nombre(WDObjet tableau)
	{
		// The list functions return a WDObjet, which is cast to WDTableau to count the
		// appointments.
		return ((WDTableau) tableau).getCount();
	}

	/**
	 * Attaches the field's view, measures and lays it out at exactly 700 by 900, runs pending
	 * main-looper tasks, then draws it on a bitmap of the same size. The test passes as long as
	 * none of these steps throws.
	 */
	private void dessiner()
	{
		final View vue = agenda.getView();
		activite.setContentView(vue);
		vue.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 700, 900);
		ShadowLooper.idleMainLooper();
		vue.draw(new Canvas(Bitmap.createBitmap(700, 900, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void appointmentsAreAddedListedAndDeleted()
	{
		// The returned integers rise 1, 2, 3 with each appointment added.
		assertEquals(1, WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Dentiste", le("20261216090000000"), le("20261216100000000")).getInt());
		assertEquals(2, WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Garage", le("20261221140000000"), le("20261221150000000")).getInt());
		// This appointment has only a start date and time.
		assertEquals(3, WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Banque", le("20261218110000000")).getInt());
		// Main-looper tasks are run before listing, so the added appointments are counted.
		ShadowLooper.idleMainLooper();

		assertEquals(3, nombre(WDAPIChampAgenda.agendaListeRendezVous(agenda)));
		// From 16 to 20 December, the dentist (16th) and the bank (18th) fall inside the period,
		// while the garage (21st) falls outside, which gives 2.
		assertEquals(2, nombre(WDAPIChampAgenda.agendaListeRendezVous(agenda, le("20261216000000000"), le("20261220000000000"))));

		WDAPIChampAgenda.agendaSupprimeRendezVous(agenda, 1);
		ShadowLooper.idleMainLooper();
		// Deleting appointment 1, the dentist, leaves only the bank in the period.
		assertEquals(1, nombre(WDAPIChampAgenda.agendaListeRendezVous(agenda, le("20261216000000000"), le("20261220000000000"))));

		WDAPIChampAgenda.agendaSupprimeTout(agenda);
		assertEquals(0, nombre(WDAPIChampAgenda.agendaListeRendezVous(agenda)));
	}

	@Test
	public void displayedPeriodModeAndPosition()
	{
		// three days from the given day
		WDAPIChampAgenda.agendaChangeMode(agenda, WDChampPlanningEtAgenda.MODE_PERSONNALISE, 3);
		assertEquals(WDChampPlanningEtAgenda.MODE_PERSONNALISE, WDAPIChampAgenda.agendaMode(agenda).getInt());
		// Given a date, agendaPosition moves the first displayed day there and returns it in
		// YYYYMMDD form.
		assertEquals("20261216", WDAPIChampAgenda.agendaPosition(agenda, new WDDate("20261216")).getString());

		WDAPIChampAgenda.agendaAffichePeriodeSuivante(agenda);
		// Three days are shown, so the next period moves the position from the 16th to the 19th.
		assertEquals("20261219", WDAPIChampAgenda.agendaPosition(agenda).getString());
		WDAPIChampAgenda.agendaAffichePeriodePrecedente(agenda);
		WDAPIChampAgenda.agendaAffichePeriodePrecedente(agenda);
		// Two steps back of three days each move the position from the 19th to the 16th, then to
		// the 13th.
		assertEquals("20261213", WDAPIChampAgenda.agendaPosition(agenda).getString());

		dessiner();

		// the month: six weeks of day cells
		WDAPIChampAgenda.agendaChangeMode(agenda, WDChampPlanningEtAgenda.MODE_MOIS, 0);
		assertEquals(WDChampPlanningEtAgenda.MODE_MOIS, WDAPIChampAgenda.agendaMode(agenda).getInt());
		dessiner();
	}
}
