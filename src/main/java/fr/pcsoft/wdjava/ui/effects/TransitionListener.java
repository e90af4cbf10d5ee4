/*
 * Listens to the activity lifecycle. Its only action is in onFinish, which chooses the closing
 * transition of the activity from the stored animation type. The other callbacks do nothing, and
 * onBackPressed always returns false.
 */
package fr.pcsoft.wdjava.ui.effects;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import fr.pcsoft.wdjava.ui.activite.ActivityListener2;
import fr.pcsoft.wdjava.ui.activite.WDActivite;

/**
 * Applique l'animation de fermeture de la fenêtre quand son activité se termine.
 */
class TransitionListener implements ActivityListener2
{
	/**
	 * This is compared in onFinish against TransitionHelper.ANIM_AUCUNE and against 1. Every other
	 * value takes the slide branch.
	 */
	private final int typeAnimation;
	private final WDActivite activite;

	TransitionListener(int typeAnimation, WDActivite activite)
	{
		this.typeAnimation = typeAnimation;
		this.activite = activite;
	}

	@Override
	public void onFinish(Activity activity)
	{
		// ANIM_AUCUNE passes 0, 0, which means no animation. Type 1 uses the platform fade in and
		// fade out. Any other value, including unknown ones, falls back to sliding in from the
		// left and sliding out to the right.
		if (typeAnimation == TransitionHelper.ANIM_AUCUNE)
			activity.overridePendingTransition(0, 0);
		else if (typeAnimation == 1)
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		else
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Activity activity, Bundle etat)
	{
	}

	@Override
	public void onStart(Activity activity)
	{
	}

	@Override
	public void onResume(Activity activity)
	{
	}

	@Override
	public void onPause(Activity activity)
	{
	}

	@Override
	public void onStop(Activity activity)
	{
	}

	@Override
	public void onDestroy(Activity activity)
	{
	}

	@Override
	public boolean onBackPressed()
	{
		// Always false, and the back key triggers no action here.
		return false;
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration configuration)
	{
	}

	@Override
	public void onLowMemory(Activity activity)
	{
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle etat)
	{
	}

	@Override
	public void onSelectOption(Activity activity, MenuItem item)
	{
	}
}
