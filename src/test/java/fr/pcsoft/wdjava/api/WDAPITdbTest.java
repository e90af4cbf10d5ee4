package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.dashboard.WDChampTDB;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;
import fr.pcsoft.wdjava.ui.font.StaticFont;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Dashboard field (tdbXXX functions) in a window opened as its activity opens it: the field's initialisation code
 * places its declared widget (tdbConfigurationInitiale), a widget is added, moved while hidden then shown, the first
 * widget moves itself from the code of its own field (tdbDeplaceWidget without a field), widgets are found under a
 * point of the grid (tdbInfoXY) and deleted; then the rules: a widget number out of the list, the initial
 * configuration after the initialisation, sizes kept inside the grid, a saved configuration loaded back and one of
 * other widgets refused, and tdbDeplaceWidget outside a widget; tdbAffiche runs the display code of the widget asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "fr.pcsoft.wdjava.api.GWDFI")
public class WDAPITdbTest
{
	// a grid of 4 columns of 80 x 80 cells without spacing, on 320 pixels: a cell (column, row) from 1 is under
	// the point (80 * column - 40, 80 * row - 40)
	private static final int TAILLE = 320;

	/** A window holding a dashboard, as the generated code declares them. */
	public static class FEN_Tdb extends WDFenetre
	{
		public GWDTDB_Accueil mWD_TDB_Accueil;

		public class GWDTDB_Accueil extends WDChampTDB
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(FEN_Tdb.this.getWDFenetreThis());
				super.setNom("TDB_Accueil");
				super.setPositionInitiale(0, 0);
				super.setTailleInitiale(TAILLE, TAILLE);
				super.setParamAffichage(0, 4, 80, 80, 0, 0, false);
				super.setStyleWidget(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 0, 0), 0, 0, StaticFont.getDefault());
				super.setStyleWidgetModeEdition(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 0, 0), 0, 0, StaticFont.getDefault());
				// the widget FI_Ventes, hidden until its initial configuration
				super.ajouterWidgetConfigInitial("FI_Ventes", false, 1, 1, 1, 1, "Ventes");
				super.terminerInitialisation();
			}

			/** Initialisation code of the field: FI_Ventes on row 2, column 1, one row high and two columns wide. */
			@Override
			public void init()
			{
				WDAPITdb.tdbConfigurationInitiale(this, new WDChaine("FI_Ventes"), 2, 1, 1, 2);
			}
		}

		@Override
		protected void creerChamps()
		{
			mWD_TDB_Accueil = new GWDTDB_Accueil();
		}

		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setNom("FEN_Tdb");
			super.setTailleInitiale(TAILLE, TAILLE);
			mWD_TDB_Accueil.initialiserObjet();
			super.ajouter("TDB_Accueil", mWD_TDB_Accueil);
			super.terminerInitialisation();
		}

		@Override
		public WDProjet getProjet()
		{
			return null;
		}

		@Override
		public boolean isAvecAscenseurAuto()
		{
			return false;
		}
	}

	private FEN_Tdb fenetre;
	private WDChampTDB tdb;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		final ActivityController<AppCompatActivity> activite = Robolectric.buildActivity(AppCompatActivity.class);
		activite.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
		activite.setup();
		fenetre = new FEN_Tdb();
		fenetre.activity_onCreate(activite.get(), null);
		tdb = fenetre.mWD_TDB_Accueil;
		disposer();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	/** Lays the window out again (the widgets' views take their cells). */
	private void disposer()
	{
		ShadowLooper.idleMainLooper();
		final View vue = fenetre.getCompConteneur();
		vue.measure(View.MeasureSpec.makeMeasureSpec(TAILLE, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(TAILLE, View.MeasureSpec.EXACTLY));
		vue.layout(0, 0, TAILLE, TAILLE);
	}

	/** Number of the widget in the cell (column, row), from 1; 0 if none. */
	private int widgetEn(int colonne, int ligne)
	{
		return WDAPITdb.tdbInfoXY(tdb, 80 * colonne - 40, 80 * ligne - 40).getInt();
	}

	@Test
	public void widgetsPlacedAddedMovedAndDeleted()
	{
		// the initial configuration: row 2, columns 1 and 2
		assertEquals(1, widgetEn(1, 2));
		assertEquals(1, widgetEn(2, 2));
		assertEquals(0, widgetEn(1, 1));
		assertEquals(0, widgetEn(1, 3));

		// a widget added is listed, hidden until shown; moved while hidden, it is shown where it was moved
		assertEquals(2, WDAPITdb.tdbAjouteWidget(tdb, new WDChaine("FI_Ventes"), "Ventes 2").getInt());
		assertEquals(2, WDAPITdb.tdbOccurrence(tdb, 1).getInt());
		assertEquals(1, WDAPITdb.tdbOccurrence(tdb, 3).getInt());
		WDAPITdb.tdbDeplaceWidget(tdb, 2, 4, 1);
		tdb.get(2).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(true));
		disposer();
		assertEquals(2, WDAPITdb.tdbOccurrence(tdb, 3).getInt());
		assertEquals(2, widgetEn(4, 1));

		// the first widget's input moves its widget to column 3, row 2 when it is modified
		final EditText saisie = (EditText) widget(0).mWD_SAI_Montant.getCompPrincipal();
		saisie.getText().append("120");
		disposer();
		assertEquals(1, widgetEn(3, 2));
		assertEquals(0, widgetEn(1, 2));
		// the saved configuration gives its new place: name, column, row, columns, rows (from 0)...
		assertEquals("FI_Ventes\t2\t1\t2\t1", WDAPITdb.tdbSauveConfiguration(tdb).getString().substring(0, 17));

		WDAPITdb.tdbSupprime(tdb, 1);
		disposer();
		assertEquals(1, WDAPITdb.tdbOccurrence(tdb, 1).getInt());
		assertEquals(0, widgetEn(3, 2));
		assertEquals(1, widgetEn(4, 1));

		WDAPITdb.tdbSupprimeTout(tdb);
		disposer();
		assertEquals(0, WDAPITdb.tdbOccurrence(tdb, 1).getInt());
		assertEquals(0, widgetEn(4, 1));
	}

	@Test
	public void rulesOfNumbersSizesAndConfigurations()
	{
		// a widget number out of the list is an error and deletes nothing
		erreur(() -> WDAPITdb.tdbSupprime(tdb, 5));
		assertEquals(1, WDAPITdb.tdbOccurrence(tdb, 1).getInt());
		// the initial configuration is given during the initialisation only
		erreur(() -> WDAPITdb.tdbConfigurationInitiale(tdb, new WDChaine("FI_Ventes"), 1, 1));
		// tdbDeplaceWidget without a field moves the widget of the current field: none here
		erreur(() -> WDAPITdb.tdbDeplaceWidget(1, 1));

		// a widget is one cell at least
		WDAPITdb.tdbChangeTailleWidget(tdb, 1, 0, 0);
		disposer();
		assertEquals(1, widgetEn(1, 2));
		assertEquals(0, widgetEn(2, 2));

		// a saved configuration is loaded back; one of other widgets is refused and changes nothing
		final String sauvee = WDAPITdb.tdbSauveConfiguration(tdb).getString();
		WDAPITdb.tdbDeplaceWidget(tdb, 1, 4, 4);
		disposer();
		assertEquals(1, widgetEn(4, 4));
		assertTrue(WDAPITdb.tdbChargeConfiguration(tdb, sauvee).getBoolean());
		disposer();
		assertEquals(1, widgetEn(1, 2));
		assertFalse(WDAPITdb.tdbChargeConfiguration(tdb, "FI_Autre\t3\t3\t1\t1\t1\t1").getBoolean());
		disposer();
		assertEquals(1, widgetEn(1, 2));

		// a hidden widget resized on row 1 from column 2 pushes away only what is in its own cells (nothing), and
		// shown six columns wide it is kept inside the grid's four columns
		assertEquals(2, WDAPITdb.tdbAjouteWidget(tdb, new WDChaine("FI_Ventes"), "Ventes 2").getInt());
		WDAPITdb.tdbDeplaceWidget(tdb, 2, 2, 1);
		WDAPITdb.tdbChangeTailleWidget(tdb, 2, 6, 1);
		tdb.get(2).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(true));
		disposer();
		assertEquals(1, widgetEn(1, 2));
		assertEquals(0, widgetEn(1, 1));
		assertEquals(2, widgetEn(2, 1));
		assertEquals(2, widgetEn(4, 1));
	}

	@Test
	public void widgetShownIsTheOneAsked()
	{
		// tdbAffiche of one widget, then of another, runs the display code of each widget asked, once
		assertEquals(2, WDAPITdb.tdbAjouteWidget(tdb, new WDChaine("FI_Ventes"), "Ventes 2").getInt());
		WDAPITdb.tdbDeplaceWidget(tdb, 2, 4, 1);
		tdb.get(2).setProp(EWDPropriete.PROP_VISIBLE, new WDBooleen(true));
		disposer();
		WDAPITdb.tdbAffiche(tdb, new WDEntier4(1));
		disposer();
		WDAPITdb.tdbAffiche(tdb, new WDEntier4(2));
		disposer();
		assertEquals(1, widget(0).affichages);
		assertEquals(1, widget(1).affichages);
	}

	private static void erreur(Runnable appel)
	{
		try
		{
			appel.run();
			fail("error expected");
		}
		catch (WDException attendue)
		{
			// the error interrupts the call
		}
	}

	/** The internal window of the widget view i of the grid, from 0 (the dashboard's grid is in its scroll view). */
	private GWDFIFI_Ventes widget(int i)
	{
		final ViewGroup grille = (ViewGroup) ((ScrollView) ((ViewGroup) tdb.getCompPrincipal()).getChildAt(0)).getChildAt(0);
		return (GWDFIFI_Ventes) grille.getChildAt(i).getTag();
	}
}

/**
 * The widget FI_Ventes: an internal window as the generated code declares it. The dashboard loads it by its name,
 * GWDFI + name, in the package of its window, and creates it from outside that package: the generated class is public
 * in a file of its own; this one is made public by the sandbox, which instruments it (see the test's Config). Its
 * input moves its own widget when it is modified (tdbDeplaceWidget without a field).
 */
class GWDFIFI_Ventes extends WDFenetreInterne
{
	public GWDFIFI_Ventes()
	{
	}

	public GWDSAI_Montant mWD_SAI_Montant;
	/** Times its display code (198) ran. */
	int affichages;

	@Override
	protected WDObjet executerTraitement(int idTraitement)
	{
		if (idTraitement == 198)
		{
			affichages++;
		}
		return super.executerTraitement(idTraitement);
	}

	public class GWDSAI_Montant extends WDChampSaisieSimple
	{
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFIFI_Ventes.this);
			super.setNom("SAI_Montant");
			super.setPositionInitiale(0, 0);
			super.setTailleInitiale(80, 30);
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void activerEcoute()
		{
			super.activerEcouteurModification();
		}

		@Override
		public void modification()
		{
			// to the third column, second row
			WDAPITdb.tdbDeplaceWidget(3, 2);
		}
	}

	@Override
	protected void creerChamps()
	{
		mWD_SAI_Montant = new GWDSAI_Montant();
	}

	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();
		super.setNom("FI_Ventes");
		super.setPositionInitiale(0, 0);
		super.setTailleInitiale(80, 40);
		mWD_SAI_Montant.initialiserObjet();
		super.ajouter("SAI_Montant", mWD_SAI_Montant);
		super.terminerInitialisation();
	}
}
