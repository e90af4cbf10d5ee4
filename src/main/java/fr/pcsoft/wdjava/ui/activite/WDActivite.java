/*
 * Each Android lifecycle override hands the event to the static ActivityDispatcher, which calls
 * back into the ActivityHost methods here. Those methods run the AppCompatActivity implementation
 * and then notify the ActivityListenerRegistry. Most overrides therefore do not call super
 * themselves; the super step happens only when the dispatcher invokes the matching host method.
 * onPostResume, finish and onBackPressed are the exceptions, acting directly.
 */
package fr.pcsoft.wdjava.ui.activite;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Activité d'une fenêtre : chaque évènement de son cycle de vie est confié à ActivityDispatcher, qui le
 * transmet à la fenêtre ; l'activité fait suivre l'évènement à AppCompatActivity et à ses écouteurs.
 */
public abstract class WDActivite extends AppCompatActivity implements ActivityHost
{
	/**
	 * Owned by this activity; emptied by releaseResources, which finishCleanup calls.
	 */
	private final ActivityListenerRegistry	ecouteurs	= new ActivityListenerRegistry();
	private boolean							demarree	= false;

	/**
	 * @return la fenêtre affichée par l'activité
	 */
	@Override
	public abstract WDFenetre getFenetre();

	/**
	 * @return les écouteurs du cycle de vie de l'activité
	 */
	public final ActivityListenerRegistry getListenerRegistry()
	{
		return ecouteurs;
	}

	/**
	 * @return la vue racine mise dans l'activité par sa fenêtre, null avant sa création
	 */
	public final View getRootLayout()
	{
		// android.R.id.content is the frame holding the content view; its first child is the
		// layout the window set.
		ViewGroup contenu = (ViewGroup) findViewById(android.R.id.content);
		return contenu != null && contenu.getChildCount() > 0 ? contenu.getChildAt(0) : null;
	}

	// Cycle de vie Android, confié à ActivityDispatcher

	@Override
	protected void onCreate(Bundle etat)
	{
		// super.onCreate is not called here; it runs in forwardCreate, when the dispatcher chooses
		// to call it.
		ActivityDispatcher.onCreate(this, etat);
	}

	@Override
	protected void onStart()
	{
		ActivityDispatcher.onStart(this);
	}

	@Override
	protected void onResume()
	{
		// Resume is split: this step leads through ActivityDispatcher.onStopped to forwardStop,
		// which runs super.onResume. The listeners' onResume is sent separately by notifyResume.
		ActivityDispatcher.onStopped(this);
	}

	@Override
	protected void onPostResume()
	{
		// Called before the dispatcher so AppCompatActivity completes its post-resume work before
		// the window is told of the resume.
		super.onPostResume();
		ActivityDispatcher.onResume(this);
	}

	@Override
	protected void onPause()
	{
		ActivityDispatcher.onPause(this);
	}

	@Override
	protected void onStop()
	{
		ActivityDispatcher.onStop(this);
	}

	@Override
	protected void onDestroy()
	{
		ActivityDispatcher.onDestroy(this);
	}

	@Override
	public void finish()
	{
		// Listeners are told before super.finish runs, so they still see the activity before it is
		// marked as finishing.
		ecouteurs.onFinish(this);
		super.finish();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		ActivityDispatcher.onNewIntent(this, intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle etat)
	{
		ActivityDispatcher.onSaveInstanceState(this, etat);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		ActivityDispatcher.onConfigurationChanged(this, configuration);
	}

	@Override
	public void onLowMemory()
	{
		ActivityDispatcher.onLowMemory(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ActivityDispatcher.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return ActivityDispatcher.onKeyDown(this, keyCode, event);
	}

	@Override
	public void onBackPressed()
	{
		// The back key bypasses ActivityDispatcher; AppCompatActivity's default handling runs only
		// when no listener returns true.
		if (!ecouteurs.onBackPressed())
		{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return ActivityDispatcher.onCreateOptionsMenu(this, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return ActivityDispatcher.onPrepareOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return ActivityDispatcher.onOptionsItemSelected(this, item);
	}

	// ActivityHost : suite des évènements vers AppCompatActivity et les écouteurs

	@Override
	public AppCompatActivity getActivity()
	{
		return this;
	}

	@Override
	public void forwardCreate(Bundle etat)
	{
		super.onCreate(etat);
		ecouteurs.onCreate(this, etat);
	}

	@Override
	public void prepareStart()
	{
		super.onStart();
		ecouteurs.onStart(this);
	}

	/**
	 * Appelée à la reprise de l'activité (voir ActivityDispatcher.onStopped).
	 */
	@Override
	public void forwardStop()
	{
		super.onResume();
	}

	@Override
	public void notifyResume()
	{
		// Only listeners are notified here; super.onResume already ran in forwardStop.
		ecouteurs.onResume(this);
	}

	@Override
	public void forwardPause()
	{
		super.onPause();
		ecouteurs.onPause(this);
	}

	@Override
	public void prepareStop()
	{
		super.onStop();
		ecouteurs.onStop(this);
	}

	@Override
	public void forwardDestroy()
	{
		super.onDestroy();
		ecouteurs.onDestroy(this);
	}

	@Override
	public void finishCleanup()
	{
		releaseResources();
		// The global current activity is cleared only if it is still this one, so a newer activity
		// set meanwhile is kept.
		if (ActivityContext.getCurrentActivity() == this)
		{
			ActivityContext.setActivity(null);
		}
	}

	@Override
	public void releaseResources()
	{
		ecouteurs.vider();
	}

	@Override
	public void setStarted(boolean demarree)
	{
		this.demarree = demarree;
	}

	/**
	 * Le démarrage n'est différé que si l'activité se termine déjà.
	 */
	@Override
	public boolean isPendingStart()
	{
		// Same value as isFinishing().
		return isFinishing();
	}

	/**
	 * @return true si la fenêtre de l'activité est déjà fermée (l'activité n'a pas à la fermer)
	 */
	@Override
	public boolean isClosing()
	{
		WDFenetre fenetre = getFenetre();
		// A null window counts as closed, so PostStopRunnable skips the resume call when there is
		// no window.
		return fenetre == null || !fenetre.estOuverte();
	}

	@Override
	public void forwardNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		ecouteurs.onNewIntent(this, intent);
	}

	@Override
	public void forwardSaveState(Bundle etat)
	{
		super.onSaveInstanceState(etat);
		ecouteurs.onSaveInstanceState(this, etat);
	}

	@Override
	public void forwardConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		ecouteurs.onConfigurationChanged(this, configuration);
	}

	@Override
	public void forwardLowMemory()
	{
		super.onLowMemory();
		ecouteurs.onLowMemory(this);
	}

	@Override
	public void forwardActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		ecouteurs.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean forwardKeyDown(int keyCode, KeyEvent event)
	{
		// Unlike the other forward methods, key presses are not sent to listeners.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appelée par ActivityDispatcher.onPrepareOptionsMenu.
	 */
	@Override
	public boolean forwardPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Appelée par ActivityDispatcher.onCreateOptionsMenu.
	 */
	@Override
	public boolean forwardCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean forwardOptionsItemSelected(MenuItem item)
	{
		// Listeners see the item first; their handling does not change the value returned by
		// super.
		ecouteurs.onSelectOption(this, item);
		return super.onOptionsItemSelected(item);
	}
}
