/*
 * WDActivite owns one registry and calls its package-private dispatch methods from its forward,
 * prepare and notify methods, after the matching AppCompatActivity step. Each event reaches the
 * listeners in the order they were added. onBackPressed is the only dispatch that can stop early.
 * vider drops every listener when the activity releases its resources.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ecouteurs d'une activité : chaque évènement est transmis à tous les écouteurs inscrits.<br>
 * La liste est copiée avant chaque envoi, un écouteur peut donc se désinscrire pendant l'évènement.
 */
public class ActivityListenerRegistry
{
	private final List<ActivityListener2>	ecouteurs	= new ArrayList<ActivityListener2>();

	public final void ajouterEcouteurActivite(ActivityListener2 ecouteur)
	{
		// contains compares with equals, so adding the same listener twice keeps a single entry;
		// the listener then gets each event once, and one removal unregisters it.
		if (!ecouteurs.contains(ecouteur))
		{
			ecouteurs.add(ecouteur);
		}
	}

	public final void supprimerEcouteurActivite(ActivityListener2 ecouteur)
	{
		// Removing a listener that was never added leaves the list unchanged.
		ecouteurs.remove(ecouteur);
	}

	private ActivityListener2[] copie()
	{
		// A listener removed during dispatch still gets the current event if it comes later in
		// this snapshot. A listener added during dispatch first hears the next event.
		return ecouteurs.toArray(new ActivityListener2[ecouteurs.size()]);
	}

	final void onCreate(Activity activite, Bundle etat)
	{
		for (ActivityListener2 e : copie())
			e.onCreate(activite, etat);
	}

	final void onStart(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onStart(activite);
	}

	final void onResume(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onResume(activite);
	}

	final void onPause(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onPause(activite);
	}

	final void onStop(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onStop(activite);
	}

	final void onFinish(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onFinish(activite);
	}

	final void onDestroy(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onDestroy(activite);
	}

	/**
	 * @return true dès qu'un écouteur a traité l'appui sur "retour"
	 */
	final boolean onBackPressed()
	{
		// The first listener returning true wins, and later listeners are not asked; an empty
		// registry returns false, so the activity runs its default handling.
		for (ActivityListener2 e : copie())
		{
			if (e.onBackPressed())
				return true;
		}
		return false;
	}

	final void onNewIntent(Activity activite, Intent intent)
	{
		for (ActivityListener2 e : copie())
			e.onNewIntent(activite, intent);
	}

	final void onConfigurationChanged(Activity activite, Configuration configuration)
	{
		for (ActivityListener2 e : copie())
			e.onConfigurationChanged(activite, configuration);
	}

	final void onLowMemory(Activity activite)
	{
		for (ActivityListener2 e : copie())
			e.onLowMemory(activite);
	}

	final void onActivityResult(Activity activite, int requestCode, int resultCode, Intent data)
	{
		for (ActivityListener2 e : copie())
			e.onActivityResult(activite, requestCode, resultCode, data);
	}

	final void onSaveInstanceState(Activity activite, Bundle etat)
	{
		for (ActivityListener2 e : copie())
			e.onSaveInstanceState(activite, etat);
	}

	final void onSelectOption(Activity activite, MenuItem item)
	{
		for (ActivityListener2 e : copie())
			e.onSelectOption(activite, item);
	}

	final void vider()
	{
		// Called from WDActivite.releaseResources; after this no listener receives further events.
		ecouteurs.clear();
	}
}
