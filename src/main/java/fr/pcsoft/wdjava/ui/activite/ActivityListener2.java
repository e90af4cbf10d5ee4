package fr.pcsoft.wdjava.ui.activite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Ecouteur des évènements du cycle de vie d'une activité.
 */
public interface ActivityListener2
{
	void onCreate(Activity activite, Bundle etat);

	void onStart(Activity activite);

	void onResume(Activity activite);

	void onPause(Activity activite);

	void onStop(Activity activite);

	/**
	 * L'activité se termine (appel à finish).
	 */
	void onFinish(Activity activite);

	void onDestroy(Activity activite);

	/**
	 * @return true si l'écouteur a traité l'appui sur "retour" (l'activité ne le traite pas)
	 */
	boolean onBackPressed();

	void onNewIntent(Activity activite, Intent intent);

	void onConfigurationChanged(Activity activite, Configuration configuration);

	void onLowMemory(Activity activite);

	void onActivityResult(Activity activite, int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Activity activite, Bundle etat);

	void onSelectOption(Activity activite, MenuItem item);
}
