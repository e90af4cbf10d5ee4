package com.weltelor.calculprix.wdgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

/**
 * What the tests of the app's jobs do as a person would: start the app from its launcher, type in the
 * window's inputs, choose in its lists and options. The runtime is one per process, so each job's test is
 * a class of its own, run in a JVM of its own (app/pom.xml).
 */
final class Appli
{
	/**
	 * Starts the launcher, then the window activity that it starts, and returns the window's tab control.
	 */
	static GWDFFEN_Accueil.GWDONG_SansNom2 demarrer()
	{
		Robolectric.buildActivity(GWDPCalculPrix.WDLanceur.class).setup();
		ShadowLooper.idleMainLooper();
		return fenetreOuverte();
	}

	/**
	 * Builds the window activity that the app started last and returns the window's tab control.
	 */
	static GWDFFEN_Accueil.GWDONG_SansNom2 fenetreOuverte()
	{
		Intent fenetre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("the launcher opens a window", fenetre);
		assertEquals(GWDFFEN_Accueil.WDActiviteFenetre.class.getName(), fenetre.getComponent().getClassName());
		AtomicBoolean ouverte = refuserPlayServices();
		Robolectric.buildActivity(GWDFFEN_Accueil.WDActiviteFenetre.class, fenetre).setup();
		ouverte.set(true);
		ShadowLooper.idleMainLooper();
		return GWDPCalculPrix.getInstance().mWD_FEN_Accueil.mWD_ONG_SansNom2;
	}

	/**
	 * The ad banner needs Google Play services, which this phone lacks: while the window opens, the app asks
	 * (in a box that waits) whether to install them, and the person declines. Returns what stops the answering.
	 */
	private static AtomicBoolean refuserPlayServices()
	{
		final AtomicBoolean ouverte = new AtomicBoolean();
		final Handler principal = new Handler(Looper.getMainLooper());
		final Thread personne = new Thread(() ->
		{
			while (!ouverte.get())
			{
				principal.post(() ->
				{
					Dialog boite = ShadowDialog.getLatestDialog();
					if (boite instanceof AlertDialog && boite.isShowing())
						((AlertDialog) boite).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				});
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		personne.setDaemon(true);
		personne.start();
		return ouverte;
	}

	static void saisir(ChampHost champ, String texte)
	{
		EditText saisie = (EditText) champ.getCompPrincipal();
		saisie.requestFocus();
		saisie.getText().clear();
		saisie.getText().append(texte);
		ShadowLooper.idleMainLooper();
	}

	static void choisir(ChampHost combo, String unite)
	{
		Spinner liste = (Spinner) combo.getCompPrincipal();
		for (int i = 0; i < liste.getAdapter().getCount(); i++)
		{
			if (unite.equals(String.valueOf(liste.getAdapter().getItem(i))))
			{
				liste.setSelection(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The option of the selector that shows this caption, as a person finds it.
	 */
	static RadioButton option(ChampHost selecteur, String libelle)
	{
		for (RadioButton option : options(selecteur))
		{
			if (libelle.contentEquals(option.getText()))
				return option;
		}
		throw new AssertionError("no option shows " + libelle);
	}

	/**
	 * The text that the combo's view shows of the chosen line ("" where the view cuts it off).
	 */
	static String uniteAffichee(ChampHost combo)
	{
		TextView ligne = (TextView) ((Spinner) combo.getCompPrincipal()).getSelectedView();
		Layout texte = ligne.getLayout();
		return texte.getText().subSequence(0, texte.getText().length() - texte.getEllipsisCount(0)).toString();
	}

	static List<RadioButton> options(ChampHost selecteur)
	{
		List<RadioButton> options = new ArrayList<RadioButton>();
		chercherOptions((View) selecteur.getCompPrincipal(), options);
		return options;
	}

	private static void chercherOptions(View vue, List<RadioButton> options)
	{
		if (vue instanceof RadioButton)
			options.add((RadioButton) vue);
		else if (vue instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
				chercherOptions(((ViewGroup) vue).getChildAt(i), options);
	}

	static String libelle(ChampHost champ)
	{
		return champ.getProp(EWDPropriete.PROP_LIBELLE).getString();
	}
}
