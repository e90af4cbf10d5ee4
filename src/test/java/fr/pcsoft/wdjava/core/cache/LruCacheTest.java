package fr.pcsoft.wdjava.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cache is shared by threads: emptying it waits for the thread that is reading or filling it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LruCacheTest
{
	@Test
	public void clearWaitsForTheThreadInTheCache() throws Exception
	{
		final LruCache<String, String> cache = new LruCache<>(4);
		cache.put("prix", "2,50");
		final Thread videur = new Thread(cache::clear);
		synchronized (cache)
		{
			// this thread is in the cache, as a get or a put is
			videur.start();
			videur.join(500);
			assertEquals("2,50", cache.get("prix"));
		}
		videur.join(5000);
		assertNull(cache.get("prix"));
	}
}
