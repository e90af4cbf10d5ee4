/*
 * Click handler that FingerprintAuth attaches to both the negative and the neutral button of its
 * dialog. It tells them apart by the which argument and ignores any other button.
 */
package fr.pcsoft.wdjava.auth;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	final FingerprintAuth owner;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch(which)
		{
			case DialogInterface.BUTTON_NEGATIVE :
				// Cancelling the dialog fires the OnCancelListener that
				// FingerprintAuth.authenticate installs, so nothing is reported here.
				dialog.cancel();
				break;
			case DialogInterface.BUTTON_NEUTRAL :
				// Code 3 is FingerprintAuth's RESULT_FALLBACK. It is reported before cancel
				// because cancel resets the callback to null, and notifyResult then posts nothing.
				owner.notifyResult(3, "");
				owner.cancel();
				break;
		}
	}

	DialogClickListener(FingerprintAuth owner)
	{
		this.owner = owner;
	}
}
