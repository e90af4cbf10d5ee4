/*
 * Three Robolectric tests, each starting the runtime itself. The first fills a notification
 * through its properties and shows it with NotificationHelper, then finds it in the shadow
 * notification manager by its own id. The other two write a format and a category into an Android
 * Parcel, rewind it, and rebuild the object through its CREATOR, so what is checked is what
 * survives that round trip.
 */
package fr.pcsoft.wdjava.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Parcel;


import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;


/**
 * A Notification variable filled through its properties (..Titre, ..Message) is posted with that title and text.
 * A format keeps its style, and a category its default sound, through a parcel.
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
		RuntimeSupport.createMainProject();
		final WDNotification notification = new WDNotification();
		notification.setProp(EWDPropriete.PROP_TITRE, "Prix");
		notification.setProp(EWDPropriete.PROP_MESSAGE, "12,50 le kg");
		NotificationHelper.showNotification(notification);

		// The shadow records every notification posted through the application's
		// NotificationManager, so the test can read back what showNotification really posted.
		final ShadowNotificationManager notifications = shadowOf(
				RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		// Exactly one notification must have been posted; the lookup below then goes by this
		// variable's id, not by position.
		assertEquals(1, notifications.size());
		final Notification affichee = notifications.getNotification(notification.getNotificationId());
		assertEquals("Prix", affichee.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("12,50 le kg", affichee.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void formatGardeSonStyle() throws Exception
	{
		RuntimeSupport.start();
		final WDNotificationFormat format = new WDNotificationFormat();
		format.setProp(EWDPropriete.PROP_TYPE, new WDEntier4(3)); // list style
		final Parcel parcel = Parcel.obtain();
		format.writeToParcel(parcel, 0);
		// Writing leaves the parcel's position at its end; without this rewind createFromParcel
		// would read past the written data.
		parcel.setDataPosition(0);
		assertEquals(3, WDNotificationFormat.CREATOR.createFromParcel(parcel).getProp(EWDPropriete.PROP_TYPE).getInt());
		final WDNotificationFormat copie = new WDNotificationFormat();
		// setValeur copies another format into this one, and the type set on the original must
		// carry over.
		copie.setValeur(format);
		assertEquals(3, copie.getProp(EWDPropriete.PROP_TYPE).getInt());
		// After razVariable the type reads 1 again, not the 3 set above.
		format.razVariable();
		assertEquals(1, format.getProp(EWDPropriete.PROP_TYPE).getInt());
	}

	@Test
	public void categorieGardeSonParDefaut() throws Exception
	{
		RuntimeSupport.start();
		// a new channel has the default sound
		final WDNotificationCategorie categorie = WDNotificationCategorie.fromChannel(
				new NotificationChannel("prix", "Prix", NotificationManager.IMPORTANCE_DEFAULT));
		final Parcel parcel = Parcel.obtain();
		categorie.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The sound read before the parcel is compared with the one read after it, not with a
		// fixed value, so the test holds whatever default sound a new channel gets.
		assertEquals(categorie.getProp(EWDPropriete.PROP_SON).getString(),
				WDNotificationCategorie.CREATOR.createFromParcel(parcel).getProp(EWDPropriete.PROP_SON).getString());
	}
}
