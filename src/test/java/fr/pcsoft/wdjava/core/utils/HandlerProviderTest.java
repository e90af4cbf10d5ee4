package fr.pcsoft.wdjava.core.utils;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Modal waits of a thread (HandlerProvider): a wait gives control back when the message queue of its thread is quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandlerProviderTest
{
	@Test
	public void attenteRendLaMainQuandLaFileEstArretee() throws Exception
	{
		final boolean[] recu = { true };
		final Thread thread = new Thread(() ->
		{
			// the queue of the thread is quit while it waits for a message that never comes
			HandlerProvider.getHandler().post(() -> Looper.myLooper().quit());
			recu[0] = HandlerProvider.sendMessageDelayed(0, HandlerProvider.nextRequestCode(), 0, null);
		});
		thread.setDaemon(true);
		thread.start();
		thread.join(10000);
		assertFalse("the wait did not return", thread.isAlive());
		assertFalse(recu[0]);
	}
}
