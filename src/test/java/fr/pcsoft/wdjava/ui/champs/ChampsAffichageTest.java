package fr.pcsoft.wdjava.ui.champs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.CadreSimple;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.liste.WDListe;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What fields show: a list row of its own height has that height; a required combo gets its own frame back once
 * filled; a wrap-content row layout is as wide as its widest row, the last one too, even when a stretching child
 * wraps and fills a row of its own, and a child that fits only without the spacing before it goes to the next row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChampsAffichageTest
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

	@Test
	public void ligneASaPropreHauteur()
	{
		final WDListe liste = new WDListe();
		liste.setStyleElement(0, 0xFFFFFF, null, 30);
		liste.ajouterElement("un", "un");
		liste.adapter.getItem(0).setPropriete(10, 100);
		assertEquals(100, ((TextView) liste.adapter.getDropDownView(0, null, null)).getMinHeight());
	}

	@Test
	public void comboObligatoireRetrouveSonCadre()
	{
		final WDCombo combo = new WDCombo();
		combo.ajouterElement("un", "un");
		final Cadre cadre = new CadreSimple(Color.BLACK, 0);
		combo.setCadreExterieur(cadre);
		final ChampValidationState validation = combo.getInputValidator();
		validation.setRequired(true);
		validation.setOkFlags(true, false, false);
		final CadrePair indication = new CadrePair();
		indication.secondCadre = new CadreSimple(Color.RED, 0);
		validation.setOkCadre(indication);
		// still empty twice, then filled
		combo.setValeur(new WDEntier4(0));
		combo.setValeur(new WDEntier4(0));
		combo.setValeur(new WDEntier4(1));
		assertSame(cadre, combo.cadreExterieur);
	}

	/** Measures the layout within <code>largeur</code> pixels at most. */
	private static int largeurMesuree(WrapLayout rangees, int largeur)
	{
		rangees.measure(View.MeasureSpec.makeMeasureSpec(largeur, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return rangees.getMeasuredWidth();
	}

	@Test
	public void derniereRangeePlusLarge()
	{
		final WrapLayout rangees = new WrapLayout(activite);
		rangees.addView(new View(activite), new WrapLayoutParams(100, 20));
		rangees.addView(new View(activite), new WrapLayoutParams(150, 20));
		assertEquals(150, largeurMesuree(rangees, 160));
	}

	@Test
	public void enfantEtireSurSaRangee()
	{
		final WrapLayout rangees = new WrapLayout(activite);
		rangees.addView(new View(activite), new WrapLayoutParams(100, 20));
		final WrapLayoutParams etire = new WrapLayoutParams(WrapLayoutParams.WRAP_CONTENT, WrapLayoutParams.WRAP_CONTENT);
		etire.stretch = true;
		etire.minWidth = 80;
		final TextView saisie = new TextView(activite);
		saisie.setText("x");
		rangees.addView(saisie, etire);
		assertEquals(160 - ScreenUnits.DEFAULT_SPACING, largeurMesuree(rangees, 160));
	}

	@Test
	public void espacementCompteDansLaRangee()
	{
		final WrapLayout rangees = new WrapLayout(activite);
		rangees.addView(new View(activite), new WrapLayoutParams(100, 20));
		rangees.addView(new View(activite), new WrapLayoutParams(58, 20));
		largeurMesuree(rangees, 160);
		assertEquals(20 + ScreenUnits.DEFAULT_SPACING + 20, rangees.getMeasuredHeight());
	}
}
