package fr.pcsoft.wdjava.ui.champs.time.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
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
 * Calendar field: a day is given as its value, the month shown follows it and the calendar is drawn; then the rules
 * of the selection (several days, the bounds that clamp it) and of a day's own colour and caption.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDCalendrierTest
{
	/** A calendar as the generated code declares it: its styles. */
	static final class CalendrierGen extends WDCalendrier
	{
		CalendrierGen()
		{
			final StaticFont police = StaticFont.getDefault();
			setStyleDefaut(null, -1, 0xFFFFFF, police);
			setStyleLignePaire(null, -1, 0xFFFFFF, police);
			setStyleLigneImpaire(null, -1, 0xEEEEEE, police);
			setStyleSamedi(null, -1, -1, police);
			setStyleDimanche(null, -1, -1, police);
			setStyleJourFerie(null, -1, -1, police);
			setStyleJourHorsBorne(null, -1, -1, police);
			setStyleJourHorsMois(null, -1, -1, police);
			setStyleAjourdhui(null, -1, -1, police);
			setStyleJourSelectionne(null, 0x0000FF, 0xFFFFFF, police);
			setStyleLibJourSemaine(null, -1, -1, police);
			setStyleLibMois(null, -1, -1, police);
			setStyleBtnSuivPrec(null, 0x000000, 0xFFFFFF);
		}
	}

	private WDCalendrier calendrier;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: the month's caption is written in its language
		RuntimeSupport.createMainProject();
		final Activity activite = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityContext.setActivity(activite);
		calendrier = new CalendrierGen();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	@Test
	public void theValueSelectsTheDayAndTheMonthFollows()
	{
		calendrier.setValeur(new WDDate("20270305"));
		ShadowLooper.idleMainLooper();
		assertEquals("20270305", calendrier.getJourSelectionne(1));
		assertEquals("202703", calendrier.getPosition());

		// the calendar is drawn: month caption with its arrows, day names and the six weeks of the month
		final View vue = calendrier.getCompPrincipal();
		vue.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, 700, 800);
		final Bitmap image = Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888);
		vue.draw(new Canvas(image));

		calendrier.setValeur(new WDDate("20261231"));
		assertEquals("202612", calendrier.getPosition());
	}

	@Test
	public void selectionBoundsAndOwnDayStyle()
	{
		// several days: added to the selection, given back in date order
		calendrier.setMultiselection(true);
		calendrier.setValeur(new WDDate("20261216"));
		calendrier.ajouterSelection(new WDDate("20261210"));
		assertEquals(2, calendrier.getNbJourSelectionne());
		assertEquals("20261210", calendrier.getJourSelectionne(1));
		assertEquals("20261216", calendrier.getJourSelectionne(2));

		// back to one day: a bound clamps the selected day
		calendrier.setMultiselection(false);
		calendrier.setBorneMax(new WDDate("20261220"));
		calendrier.setValeur(new WDDate("20261225"));
		assertEquals("20261220", calendrier.getJourSelectionne(1));

		// a day's own background colour and caption are read back; another day has none
		calendrier.get(new WDDate("20261218")).setProp(EWDPropriete.PROP_COULEURFOND, new WDEntier4(0x00FF00));
		calendrier.get(new WDDate("20261218")).setProp(EWDPropriete.PROP_LIBELLE, "Fête");
		assertEquals(0x00FF00, calendrier.get(new WDDate("20261218")).getProp(EWDPropriete.PROP_COULEURFOND).getInt());
		assertEquals("Fête", calendrier.get(new WDDate("20261218")).getProp(EWDPropriete.PROP_LIBELLE).getString());
		assertEquals(-1, calendrier.get(new WDDate("20261219")).getProp(EWDPropriete.PROP_COULEURFOND).getInt());
	}
}
