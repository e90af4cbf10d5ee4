package fr.pcsoft.wdjava.ui.dialogue;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A modal box waits on the main thread until a button is clicked, and returns the button chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgBoxTest
{
	/**
	 * Queues a click on the button of the box on screen: the main looper runs it only once the box's modal loop
	 * takes messages, as a user's click would come while the box waits.
	 */
	private static void cliquerPlusTard(final int bouton)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			final AlertDialog boite = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			boite.getButton(bouton).performClick();
		});
	}

	@Test
	public void ouiNonRendLeBoutonChoisi() throws Exception
	{
		RuntimeSupport.start();
		cliquerPlusTard(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, MsgBoxManager.getInstance().showDialogModal(2, "Supprimer ?", null, 0));
		cliquerPlusTard(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, MsgBoxManager.getInstance().showDialogModal(2, "Supprimer ?", null, 0));
	}

	@Test
	public void ouiNonAnnulerRendAnnuler() throws Exception
	{
		RuntimeSupport.start();
		cliquerPlusTard(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(2, MsgBoxManager.getInstance().showDialogModal(3, "Enregistrer ?", null, 0));
	}
}
