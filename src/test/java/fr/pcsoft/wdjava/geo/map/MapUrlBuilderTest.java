package fr.pcsoft.wdjava.geo.map;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
		assertEquals("44.0,2.0|46.0,6.0", new MapUrlBuilder().addBounds(45, 4, 1, 2).build().getQueryParameter(MapUrlBuilder.boundsParam));
		assertEquals("45.0,4.0", new MapUrlBuilder().addCenter(45, 4).build().getQueryParameter(MapUrlBuilder.centerParam));
		assertEquals("200x100", new MapUrlBuilder().addSize(200, 100).build().getQueryParameter(MapUrlBuilder.sizeParam));
	}
}
