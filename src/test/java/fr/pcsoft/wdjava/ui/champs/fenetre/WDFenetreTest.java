package fr.pcsoft.wdjava.ui.champs.fenetre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Window: a window on a dark template shown in night mode gives its fields the dark style set, and a window whose
 * screen must not sleep keeps the screen on in the activity that shows it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDFenetreTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	private static AppCompatActivity activite()
	{
		final AppCompatActivity activite = Robolectric.buildActivity(AppCompatActivity.class).get();
		activite.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
		return activite;
	}

	@Test
	public void darkTemplateInNightMode()
	{
		ActivityContext.setActivity(activite());
		final WDFenetre fenetre = new WDFenetre()
		{
			@Override
			public WDProjet getProjet()
			{
				return null;
			}

			@Override
			public boolean isGabaritSombre()
			{
				return true;
			}
		};
		fenetre.setNightMode(true);
		// a label as the generated code declares it: dark grey text, white in the dark style set
		final WDLibelle libelle = new WDLibelle()
		{
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(fenetre);
				super.setNom("LIB_Titre");
				super.initStyle();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				super.setStyleLibelle(bRemiseAZero ? 0xFFFFFF : 0x404040, -1, null, 0, 0, 0);
			}
		};
		libelle.initialiserObjet();
		assertEquals(Color.WHITE, ((TextView) libelle.getCompPrincipal()).getCurrentTextColor());
	}

	@Test
	public void screenKeptOnInTheRecreatedActivity()
	{
		final WDFenetre fenetre = RuntimeSupport.createWindow();
		fenetre.activity_onCreate(activite(), null);
		// WDAPI's screen sleep off, then the activity is recreated (rotation)
		fenetre.setVeilleActive(false);
		final AppCompatActivity recreee = activite();
		fenetre.activity_onCreate(recreee, null);
		assertTrue((recreee.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
