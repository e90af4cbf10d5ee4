/*
 * Checks that the network hourglass, once the main looper runs the posted call, makes the
 * indeterminate progress indicator of the current activity's window visible, then gone. setUp
 * registers an activity that requests that window feature, and the indicator is found by searching
 * its decor view.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Network hourglass (SablierReseau): the call is posted to the UI thread, which shows then hides the indeterminate
 * progress indicator of the current activity's window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPISablierReseauTest
{
	/** An activity whose window has a title bar with the indeterminate progress indicator. */
	public static class ActiviteAvecSablier extends Activity
	{
		@Override
		protected void onCreate(Bundle etat)
		{
			// The theme is set before super.onCreate so the window is built with it; its title bar
			// holds the progress indicator.
			setTheme(android.R.style.Theme);
			super.onCreate(etat);
			// The feature must be requested before setContentView, because Android refuses it with
			// an exception once content is added.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(new View(this));
		}
	}

	private Activity activity;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		activity = Robolectric.buildActivity(ActiviteAvecSablier.class).setup().get();
		ActivityContext.setActivity(activity);
	}

	/**
	 * A depth-first walk over the view tree that returns the first indeterminate ProgressBar, or
	 * null if there is none.
	 */
	private static ProgressBar indicateur(View vue)
	{
		if (vue instanceof ProgressBar && ((ProgressBar) vue).isIndeterminate())
		{
			return (ProgressBar) vue;
		}
		if (vue instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++)
			{
				final ProgressBar trouve = indicateur(((ViewGroup) vue).getChildAt(i));
				if (trouve != null)
				{
					return trouve;
				}
			}
		}
		return null;
	}

	@Test
	public void showsThenHidesTheIndicator()
	{
		WDAPISablierReseau.sablierReseau(true);
		// The call only posts its work to the UI thread, so the main looper is idled before the
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		final ProgressBar sablier = indicateur(activity.getWindow().getDecorView());
		assertNotNull(sablier);
		assertEquals(View.VISIBLE, sablier.getVisibility());

		WDAPISablierReseau.sablierReseau(false);
		shadowOf(Looper.getMainLooper()).idle();
		// The same ProgressBar instance is checked again, and hiding gives GONE rather than
		// INVISIBLE.
		assertEquals(View.GONE, sablier.getVisibility());
	}
}
