/*
 * AdMob banner view for the ad field. At construction it receives its size, the project's ad unit
 * id and an EcouteurPublicite listener, and it records once whether the runtime reports an
 * emulator. As an activity listener it passes the activity's pause, resume and destroy on to the
 * banner. Its other lifecycle callbacks do nothing, and it never consumes a back press. The loaded
 * flag is cleared by load and set again from outside through setLoaded, and refresh lays out and
 * redraws the banner after a result.
 */
package fr.pcsoft.wdjava.ui.champs.pub;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.activite.ActivityListener2;

/**
 * Bannière publicitaire d'un champ publicité : la vue AdMob, mise en pause, reprise et détruite avec
 * l'activité de la fenêtre.
 */
class PubView extends AdView implements ActivityListener2
{
	final WDChampPub	champ;
	private boolean		loaded	= false;
	private final boolean	testMode;

	PubView(WDChampPub champ, Activity activite, AdSize taille)
	{
		super(activite);
		this.champ = champ;
		setAdSize(taille);
		setAdUnitId(ApplicationRuntime.getInstance().getMainProject().getIdentifiantAdMob());
		setAdListener(new EcouteurPublicite(this, champ));
		testMode = ApplicationRuntime.getInstance().isEmulatorDevice();
	}

	/**
	 * Demande une publicité.
	 */
	final void load()
	{
		// Cleared before each request, so isLoaded stays false until a later setLoaded(true), even
		// if an earlier ad had loaded.
		loaded = false;
		loadAd(new AdRequest.Builder().build());
	}

	/**
	 * @return true quand les publicités sont demandées en mode test (émulateur)
	 */
	final boolean isTestMode()
	{
		return testMode;
	}

	final boolean isLoaded()
	{
		return loaded;
	}

	final void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	/**
	 * Remet en page la bannière après le chargement (ou l'échec) d'une publicité.
	 */
	final void refresh()
	{
		// The banner may change size once an ad arrives or fails, so it needs a new layout as well
		// as a redraw.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPause(Activity activite)
	{
		pause();
	}

	@Override
	public void onResume(Activity activite)
	{
		resume();
	}

	@Override
	public void onDestroy(Activity activite)
	{
		// Destroys the banner together with the activity, so the view must not be used or reloaded
		// after this.
		destroy();
	}

	@Override
	public void onCreate(Activity activite, Bundle etat)
	{
	}

	@Override
	public void onStart(Activity activite)
	{
	}

	@Override
	public void onStop(Activity activite)
	{
	}

	@Override
	public void onFinish(Activity activite)
	{
	}

	@Override
	public boolean onBackPressed()
	{
		// Returning false leaves the back press to the other handlers and the activity.
		return false;
	}

	@Override
	public void onNewIntent(Activity activite, Intent intent)
	{
	}

	@Override
	public void onConfigurationChanged(Activity activite, Configuration configuration)
	{
	}

	@Override
	public void onLowMemory(Activity activite)
	{
	}

	@Override
	public void onActivityResult(Activity activite, int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onSaveInstanceState(Activity activite, Bundle etat)
	{
	}

	@Override
	public void onSelectOption(Activity activite, MenuItem item)
	{
	}
}
