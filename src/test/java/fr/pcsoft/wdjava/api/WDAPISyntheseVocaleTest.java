package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Text to speech without a speech engine: the engine check (an activity started for its result) finds no
 * activity, so nothing is spoken and the functions answer as without an engine.
 * (Speaking itself can't run here: the check's result comes back through a broadcast whose action is hidden.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPISyntheseVocaleTest
{
	@After
	public void tearDown()
	{
		ActivityContext.setActivity(null);
	}

	@Test
	public void withoutEngine() throws Exception
	{
		RuntimeSupport.start();
		ActivityContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		assertFalse(WDAPISyntheseVocale.syntheseVocaleLitTexte("Prix total : 12 euros").getBoolean());
		assertEquals(0, ((WDTableau) WDAPISyntheseVocale.syntheseVocaleListeVoix()).getNbElementTotal());
		assertFalse(WDAPISyntheseVocale.syntheseVocaleEnCours().getBoolean());
		WDAPISyntheseVocale.syntheseVocaleArrete();
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

		// the check ended before waiting: its end message, taken later by the main looper, does no harm
		ShadowLooper.idleMainLooper();
	}
}
