package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import fr.pcsoft.wdjava.core.application.ApplicationBase;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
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

	/** The project of the application: the notification takes its icon. */
	public static class Projet extends WDProjet
	{
		@Override
		public String getNomAPK() { return "calculprix"; }

		@Override
		public String getPackageRacine() { return "com.weltelor.calculprix"; }

		@Override
		public int getIdNomApplication() { return 0; }

		@Override
		public int getIdIconeApplication() { return android.R.drawable.ic_dialog_info; }

		@Override
		public String getNomProjet() { return "CalculPrix"; }

		@Override
		public String getNomConfiguration() { return ""; }

		@Override
		public String getNomAnalyse() { return ""; }

		@Override
		public String getMotDePasseAnalyse() { return ""; }

		@Override
		public String getVersionApplication() { return "1.0"; }
	}

	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		if (ApplicationRuntime.getInstance().getMainProject() == null)
		{
			final Method creer = ApplicationBase.class.getDeclaredMethod("createMainProject", Class.class);
			creer.setAccessible(true);
			creer.invoke(ApplicationRuntime.getInstance(), Projet.class);
		}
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
