package fr.pcsoft.wdjava.geo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Position tracking through the Google services: a provider stopped while it waits for a position restarts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleLocationProviderTest
{
	private int fins = 0;

	@Test
	public void stopBeforeAnyPositionCancelsTheTimeout() throws Exception
	{
		RuntimeSupport.start();
		final GoogleLocationProvider provider = new GoogleLocationProvider(new HtmlListener()
		{
			@Override
			public Context getContext()
			{
				return RuntimeEnvironment.getApplication();
			}

			@Override
			public void onFinished()
			{
				fins++;
			}
		});
		final int finsAvant = fins;
		ApplicationRuntime.getInstance().getDefaultPreferences().edit().clear().commit();
		try
		{
			provider.onConnected(null);
		}
		catch (RuntimeException e)
		{
			// no Google services client here: the request for updates fails once the timeout is posted
		}
		provider.stop();
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		assertEquals(finsAvant, fins);
	}
}
