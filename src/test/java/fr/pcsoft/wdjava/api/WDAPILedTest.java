package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;


import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/**
 * LEDAllume lights the notification LED through a notification in the colour asked (a WLangage colour, blue in the
 * high byte), blinking or steady; LEDEteint puts it out, and a duration puts it out by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPILedTest
{
	private static final int ROUGE = 0x0000FF;

	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: the notification takes its icon
		RuntimeSupport.createMainProject();
		notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
	}

	@Test
	public void allumeClignoteEtEteint()
	{
		WDAPILed.ledAllume(ROUGE, new WDEntier4(0), true);
		assertEquals(1, notifications.size());
		final Notification led = notifications.getAllNotifications().get(0);
		assertEquals(0xFFFF0000, led.ledARGB);
		assertEquals(300, led.ledOnMS);
		assertEquals(300, led.ledOffMS);

		WDAPILed.ledEteint();
		assertEquals(0, notifications.size());
	}

	@Test
	public void allumeFixePendantUneDuree()
	{
		WDAPILed.ledAllume(ROUGE, new WDEntier4(500));
		assertEquals(1, notifications.size());
		final Notification led = notifications.getAllNotifications().get(0);
		assertEquals(300, led.ledOnMS);
		assertEquals(0, led.ledOffMS);
		// lit again: still one LED notification
		WDAPILed.ledAllume(ROUGE, new WDEntier4(500));
		assertEquals(1, notifications.size());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(1, notifications.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(0, notifications.size());
	}
}
