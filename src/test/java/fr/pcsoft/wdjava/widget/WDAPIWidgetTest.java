package fr.pcsoft.wdjava.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.api.WDAPIWidget;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;
import fr.pcsoft.wdjava.widget.ui.WDBoutonWidget;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;
import fr.pcsoft.wdjava.widget.ui.WDLibelleWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/**
 * Home screen widget: a click on the widget's button reaches the widget service, which opens the widget window
 * (fields created, initialisation code run), runs the button's click code and updates the widgets of the app
 * with the window's remote views; the home screen shows the label that the code wrote. Then the rules: the
 * "&" shortcut marks are taken out of the button's label, and an error kept from the start of the app is shown on
 * the widget instead of the window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIWidgetTest
{
	/** Widget window as the generated code declares it: a label and a button. */
	public static class FenPrixWidget extends WDFenetreWidget
	{
		static FenPrixWidget instance;

		final WDLibelleWidget prix = new WDLibelleWidget()
		{
			@Override
			public int getViewId()
			{
				return android.R.id.text1;
			}
		};

		final WDBoutonWidget calcul = new WDBoutonWidget()
		{
			@Override
			public int getViewId()
			{
				return android.R.id.text2;
			}

			@Override
			protected WDObjet executerTraitement(int idTraitement)
			{
				if (idTraitement == 18)
				{
					prix.setLibelle("2,50 EUR le kg");
					return null;
				}
				return super.executerTraitement(idTraitement);
			}
		};

		{
			prix.setNom("LIB_Prix");
			calcul.setNom("BTN_Calcul");
		}

		@Override
		protected void creerChamps()
		{
			ajouter("LIB_Prix", prix);
			ajouter("BTN_Calcul", calcul);
		}

		@Override
		protected WDObjet executerTraitement(int idTraitement)
		{
			if (idTraitement == 14)
			{
				prix.setLibelle("Prix ?");
				calcul.setLibelle("&Calculer");
				return null;
			}
			return super.executerTraitement(idTraitement);
		}

		@Override
		protected int getWidgetLayoutId()
		{
			return android.R.layout.two_line_list_item;
		}

		@Override
		protected int getFenetreLayoutId()
		{
			return android.R.id.text1;
		}

		@Override
		protected int getJaugeId()
		{
			return android.R.id.progress;
		}

		@Override
		protected int getLibErreurId()
		{
			return android.R.id.text2;
		}

		@Override
		public Class getClasseWidgetProvider()
		{
			return PrixWidgetProvider.class;
		}
	}

	public static class PrixWidgetProvider extends WDWidgetProvider
	{
		@Override
		protected WDFenetreWidget getFenetre()
		{
			return FenPrixWidget.instance;
		}

		@Override
		protected Class<?> getClasseServiceWidget()
		{
			return PrixWidgetService.class;
		}
	}

	public static class PrixWidgetService extends WDServiceWidget
	{
		@Override
		protected WDFenetreWidget getFenetre()
		{
			return FenPrixWidget.instance;
		}
	}

	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		FenPrixWidget.instance = new FenPrixWidget();
		// the runtime is one per process: the widgets are those of its context
		final Context context = ApplicationRuntime.getInstance().getContext();
		widgets = shadowOf(AppWidgetManager.getInstance(context));
		final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(context, PrixWidgetProvider.class);
		widgets.addBoundWidget(7, info);
	}

	@Test
	public void clicBoutonMetAJourWidget()
	{
		final FenPrixWidget fenetre = FenPrixWidget.instance;
		// the click intent that the runtime sets on the button of the widget
		final Intent clic = shadowOf(WidgetHelper.createActionPendingIntent(fenetre.calcul.getFullName(false),
				PrixWidgetProvider.class)).getSavedIntent();
		Robolectric.buildService(PrixWidgetService.class, clic).create().get().onStart(clic, 1);

		assertTrue(fenetre.estOuverte());
		final TextView prix = (TextView) widgets.getViewFor(7).findViewById(android.R.id.text1);
		assertEquals("2,50 EUR le kg", prix.getText().toString());
		// rule: the "&" marks are taken out of the button label
		final TextView bouton = (TextView) widgets.getViewFor(7).findViewById(android.R.id.text2);
		assertEquals("Calculer", bouton.getText().toString());
	}

	@Test
	public void widgetAfficheRafraichitLeWidgetDeLaFenetre()
	{
		FenPrixWidget.instance.ouvre(ModeOuverture.WIDGET);
		WDAPIWidget.widgetAffiche(FenPrixWidget.instance);
		final List<Intent> diffusions = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		final Intent rafraichir = diffusions.get(diffusions.size() - 1);
		assertEquals(PrixWidgetProvider.class.getName(), rafraichir.getComponent().getClassName());
		assertArrayEquals(new int[] { 7 }, rafraichir.getIntArrayExtra(""));
	}

	@Test
	public void erreurMemoriseeAfficheeAuLieuDeLaFenetre()
	{
		WidgetHelper.setLastError(new WDException("Base de prix absente"));
		try
		{
			FenPrixWidget.instance.ouvre(ModeOuverture.WIDGET);
		}
		finally
		{
			WidgetHelper.setLastError(null);
		}
		final View vue = widgets.getViewFor(7);
		assertEquals(View.GONE, vue.findViewById(android.R.id.text1).getVisibility());
		assertEquals(View.VISIBLE, vue.findViewById(android.R.id.text2).getVisibility());
		// the window's code did not run: no field was created
		assertEquals(null, FenPrixWidget.instance.prix.getFenetreMere());
	}
}
