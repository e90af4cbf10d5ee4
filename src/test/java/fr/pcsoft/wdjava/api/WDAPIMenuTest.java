/*
 * Checks that opening the context menu acts on the main view of the field the runtime context is
 * processing. A view with a counting context-menu listener is placed in an activity, and a host
 * field returns that view as its main view. The context is entered with that field before the call
 * and left after it, so the count shows one opening inside the processing and none once outside.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * OuvreMenuContextuel: the context menu of the field being processed is opened on its view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMenuTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void opensTheContextMenuOfTheField()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final View vue = new View(activity);
		final FrameLayout racine = new FrameLayout(activity);
		racine.addView(vue);
		activity.setContentView(racine);
		final AtomicInteger menus = new AtomicInteger();
		// Counts each time Android asks the view to build its context menu, which is how an
		// opening is seen here.
		vue.setOnCreateContextMenuListener((menu, v, info) -> menus.incrementAndGet());

		final ChampHost champ = new ChampHost()
		{
			@Override
			public View getCompPrincipal()
			{
				return vue;
			}
		};
		final WDContexte contexte = WDAppelContexte.getContexte();
		contexte.enter(0, champ);
		try
		{
			WDAPIMenu.ouvreMenuContextuel();
			assertEquals(1, menus.get());
		}
		finally
		{
			// Leaving in finally keeps the field from staying in the context if the assertion
			// fails, and makes the second call run outside the field's processing.
			contexte.leave();
		}
		// outside the field's processing nothing is opened
		WDAPIMenu.ouvreMenuContextuel();
		assertEquals(1, menus.get());
	}
}
