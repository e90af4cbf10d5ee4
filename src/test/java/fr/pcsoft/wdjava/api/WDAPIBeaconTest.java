/*
 * Checks that, once the runtime is started, the background beacon detection list is an empty
 * simple array when no detection has been started.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Beacon groups watched in the background: none before any detection was started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIBeaconTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void noWatchedGroupAtStart()
	{
		WDObjet groups = WDAPIBeacon.beaconListeDetectionEnArrierePlan();
		// checkType gives the returned object as a WDTableauSimple, and its total count is then
		// compared with zero.
		WDTableauSimple tableau = groups.checkType(WDTableauSimple.class);
		assertEquals(0L, tableau.getNbElementTotal());
	}
}
