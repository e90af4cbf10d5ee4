package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * ToastAffiche: the message is shown through an Android toast, with its duration and its place on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIToastTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void showsAMessage()
	{
		// long toast, at the top (0), on the right (2)
		WDAPIToast.toastAffiche("Prix calcule", 1, 0, 2);
		ShadowLooper.idleMainLooper();

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Prix calcule", ShadowToast.getTextOfLatestToast());
		final Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.TOP | Gravity.RIGHT, toast.getGravity());

		// short toast by default, centred horizontally at the bottom
		WDAPIToast.toastAffiche("Total", 0);
		ShadowLooper.idleMainLooper();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Total", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
	}
}
