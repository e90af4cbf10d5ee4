/*
 * Subclasses extend ActivityListener instead of implementing ActivityListener2 directly, so they
 * override only the events they need. An empty body means ActivityListenerRegistry calls the
 * listener for every event with no effect.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Ecouteur d'activité dont les méthodes ne font rien : seuls les évènements utiles sont redéfinis.
 */
public abstract class ActivityListener implements ActivityListener2
{
	@Override
	public void onCreate(Activity activite, Bundle etat)
	{
	}

	@Override
	public void onStart(Activity activite)
	{
	}

	@Override
	public void onResume(Activity activite)
	{
	}

	@Override
	public void onPause(Activity activite)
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
	public void onDestroy(Activity activite)
	{
	}

	@Override
	public boolean onBackPressed()
	{
		// Returning false leaves the back press unhandled, so ActivityListenerRegistry asks the
		// next listener and, if none handles it, WDActivite falls back to AppCompatActivity's back
		// handling.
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
