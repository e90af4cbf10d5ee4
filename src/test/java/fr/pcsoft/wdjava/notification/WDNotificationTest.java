package fr.pcsoft.wdjava.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import com.weltelor.calculprix.wdgen.GWDPCalculPrix;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.application.ApplicationBase;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;

/**
 * A Notification variable filled through its properties (..Titre, ..Message) is posted with that title and text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDNotificationTest
{
	@Test
	public void titreEtMessageAffiches() throws Exception
	{
		RuntimeSupport.start();
		// the app's project, as its launcher creates it: the notification takes its icon
		if (ApplicationRuntime.getInstance().getMainProject() == null)
		{
			final Method creer = ApplicationBase.class.getDeclaredMethod("createMainProject", Class.class);
			creer.setAccessible(true);
			creer.invoke(ApplicationRuntime.getInstance(), GWDPCalculPrix.class);
		}
		final WDNotification notification = new WDNotification();
		notification.setProp(EWDPropriete.PROP_TITRE, "Prix");
		notification.setProp(EWDPropriete.PROP_MESSAGE, "12,50 le kg");
		NotificationHelper.showNotification(notification);

		final ShadowNotificationManager notifications = shadowOf(
				RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		assertEquals(1, notifications.size());
		final Notification affichee = notifications.getNotification(notification.getNotificationId());
		assertEquals("Prix", affichee.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("12,50 le kg", affichee.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
