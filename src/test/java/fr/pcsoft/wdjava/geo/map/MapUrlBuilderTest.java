/*
 * Builds each map address with a fresh MapUrlBuilder and reads one query parameter back, so each
 * check looks at a single parameter.
 */
package fr.pcsoft.wdjava.geo.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.core.EWDPropriete;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Address of a static map image: each parameter keeps its numbers apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapUrlBuilderTest
{
	@Test
	public void areaCentreAndSizeKeepTheirNumbersApart()
	{
		// A centre of 45,4 with spans 1 and 2 gives the corners 45−1, 4−2 and 45+1, 4+2, written
		// as 44.0,2.0|46.0,6.0.
		assertEquals("44.0,2.0|46.0,6.0", new MapUrlBuilder().addBounds(45, 4, 1, 2).build().getQueryParameter(MapUrlBuilder.boundsParam));
		assertEquals("45.0,4.0", new MapUrlBuilder().addCenter(45, 4).build().getQueryParameter(MapUrlBuilder.centerParam));
		// The size is written as width x height: 200 by 100 gives 200x100.
		assertEquals("200x100", new MapUrlBuilder().addSize(200, 100).build().getQueryParameter(MapUrlBuilder.sizeParam));
	}

	@Test
	public void markerIsPlacedByLatitudeThenLongitude()
	{
		final WDGglMarqueur marqueur = new WDGglMarqueur();
		marqueur.setProp(EWDPropriete.PROP_LATITUDE, 48.5);
		marqueur.setProp(EWDPropriete.PROP_LONGITUDE, 2.5);
		// With an empty style, the marker value still begins with the separator, followed by
		// latitude then longitude.
		assertEquals("|48.5,2.5", new MapUrlBuilder().addMarkers(Collections.singletonList(marqueur), "").build().getQueryParameter(MapUrlBuilder.markersParam));
	}
}
