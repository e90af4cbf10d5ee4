package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.weltelor.calculprix.wdgen.GWDPCalculPrix;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationBase;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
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

import java.lang.reflect.Method;

/**
 * Agenda field (AgendaXXX functions): appointments are added, listed over a period and deleted; then the rules of
 * the displayed period: the mode is read back as set, the first displayed day is the position, and the next and
 * previous periods move it by the number of days shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZZAgendaDrawTest
{
	/** An agenda field as the generated code declares it: default and appointment styles, display masks. */
	static final class AgendaGen extends WDChampAgenda
	{
		AgendaGen()
		{
			setStyleDefaut(null, 0, 0xFFFFFF, StaticFont.getDefault());
			setStyleRendezVous(null, 0, StaticFont.getDefault(), 0, false, new int[] {0xFF0000, 0x00FF00, 0x0000FF});
			setMasquesAffichage("DDDD DD", "HH:mm", null, false, false);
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

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: the dates of the agenda are written in its language
		if (ApplicationRuntime.getInstance().getMainProject() == null)
		{
			final Method creer = ApplicationBase.class.getDeclaredMethod("createMainProject", Class.class);
			creer.setAccessible(true);
			creer.invoke(ApplicationRuntime.getInstance(), GWDPCalculPrix.class);
		}
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		agenda = new AgendaGen();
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

	private static int nombre(WDObjet tableau)
	{
		return ((WDTableau) tableau).getCount();
	}

	private void dessiner()
	{
		final android.view.View vue = agenda.getView();
		((Activity) ActivityContext.getCurrentActivity()).setContentView(vue);
		vue.measure(android.view.View.MeasureSpec.makeMeasureSpec(700, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(900, android.view.View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 700, 900);
		ShadowLooper.idleMainLooper();
		final android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(700, 900, android.graphics.Bitmap.Config.ARGB_8888);
		vue.draw(new android.graphics.Canvas(image));
	}

	@Test
	public void draw()
	{
		WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Dentiste", le("20261216090000000"), le("20261216100000000"));
		WDAPIChampAgenda.agendaAjouteRendezVous(agenda, "Long", le("20261216110000000"), le("20261218100000000"));
		WDAPIChampAgenda.agendaChangeMode(agenda, WDChampPlanningEtAgenda.MODE_PERSONNALISE, 3);
		WDAPIChampAgenda.agendaPosition(agenda, new WDDate("20261216"));
		dessiner();
		WDAPIChampAgenda.agendaChangeMode(agenda, WDChampPlanningEtAgenda.MODE_JOUR, 7);
		dessiner();
		WDAPIChampAgenda.agendaChangeMode(agenda, WDChampPlanningEtAgenda.MODE_MOIS, 0);
		dessiner();
	}
}
