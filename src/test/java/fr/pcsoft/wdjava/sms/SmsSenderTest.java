/*
 * Two tests take the shadow of the SMS manager for the default subscription and queue a task on
 * the main looper that fires the sent PendingIntent with RESULT_OK. That task reads the last
 * recorded send, so it only works once SmsSender.execute has handed the text over. The tests then
 * check the result the sender ends with and what the shadow recorded.
 */
package fr.pcsoft.wdjava.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.List;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The SMS sender hands the number and the text to the device's SMS manager (the one of the default subscription),
 * and ends with the result the network gives once it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsSenderTest
{
	@Test
	public void envoieLeTexteAuNumero() throws Exception
	{
		RuntimeSupport.start();
		final ShadowSmsManager sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()));
		// the network confirms the sending once the SMS is handed over: the sender waits for it
		new Handler(Looper.getMainLooper()).post(() -> {
			try
			{
				sms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
			}
			catch (PendingIntent.CanceledException e)
			{
				// A cancelled intent fails the queued task loudly rather than leaving the sender
				// without a result.
				throw new IllegalStateException(e);
			}
		});
		final SmsSender envoi = new SmsSender("Prix au kg : 12,50", "0612345678");
		envoi.execute();

		assertEquals(Integer.valueOf(Activity.RESULT_OK), envoi.getResult());
		assertEquals("0612345678", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Prix au kg : 12,50", sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void texteAccentueDePlusDe70CaracteresPartEnPlusieursSMS() throws Exception
	{
		RuntimeSupport.start();
		final ShadowSmsManager sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SmsManager.getDefaultSmsSubscriptionId()));
		// The euro signs are outside the GSM 7-bit alphabet, so the text needs 16-bit encoding,
		// where one SMS holds 70 characters; this text is about 90 long and must go as several
		// parts.
		final String texte = "Prix au kg : 12,50 € pour la pêche, 8,20 € pour la tomate, 3,10 € pour la pomme de terre";
		new Handler(Looper.getMainLooper()).post(() -> {
			try
			{
				final List<PendingIntent> envois = sms.getLastSentMultipartTextMessageParams().getSentIntents();
				// Only the last part's sent intent is fired, and the test expects that one to give
				// the sender its result.
				envois.get(envois.size() - 1).send(Activity.RESULT_OK);
			}
			catch (PendingIntent.CanceledException e)
			{
				throw new IllegalStateException(e);
			}
		});
		final SmsSender envoi = new SmsSender(texte, "0612345678");
		envoi.execute();

		assertEquals(Integer.valueOf(Activity.RESULT_OK), envoi.getResult());
		// Joined back together, the parts must give exactly the text that was sent.
		assertEquals(texte, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
	}
}
