/*
 * Runs fingerprint authentication through the platform FingerprintManager while showing a dialog
 * with an optional icon, a message, a cancel button and a hidden fallback button. A lazily created
 * singleton holds the per-request state: the callback, the CancellationSignal that marks a request
 * as active, the dialog and the failure count. The manager calls back into this object. Success
 * and error both report and then reset, while the first failed match retitles the dialog and
 * reveals the fallback button. Results reach the script through notifyResult, and reset clears the
 * state so that the next authenticate can start.
 */
package fr.pcsoft.wdjava.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.drawing.Document2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public class FingerprintAuth extends FingerprintManager.AuthenticationCallback
{
	/**
	 * Entries are used as: 0 retry title, 1 negative label key, 2 assertion message, 3 resource
	 * type, 4 and 5 icon suffixes for dark and light windows, 6 service name, 7 separator, 8 error
	 * message key.
	 */
	private static final String[] as = {
			bundle(bundle("")), bundle(bundle("")), bundle(bundle("")),
					bundle(bundle("")), bundle(bundle("")), bundle(bundle("")),
					bundle(bundle("")), bundle(bundle("")), bundle(bundle(""))
	};

	/**
	 * Created on the first getInstance call.
	 */
	private static FingerprintAuth instance = null;
	/**
	 * Codes passed to the callback. Code 3 is also sent by DialogClickListener.
	 */
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_ERROR = 1;
	private static final int RESULT_UNAVAILABLE = 2;
	private static final int RESULT_FALLBACK = 3;

	/**
	 * Base name of the dialog icon resource. authenticate appends as[4] or as[5] to it.
	 */
	private static final String iconBaseName = bundle(bundle(""));

	private WDCallback callback = null;

	private final FingerprintManager fingerprintManager;
	private CancellationSignal cancelSignal = null;
	private AlertDialog dialog = null;

	/**
	 * Counts failed matches for the current request. Only the change from 0 to 1 alters the
	 * dialog.
	 */
	private int failedAttempts = 0;

	public static final FingerprintAuth getInstance()
	{
		if (instance == null)
			instance = new FingerprintAuth();
		return instance;
	}

	/**
	 * Returns without reporting while a request is active, meaning cancelSignal is set. The method
	 * is synchronized on the instance.
	 */
	public final synchronized void authenticate(CallbackSource aoHandler, String asMessage, String asFallbackTitle)
	{
		if (cancelSignal != null)
			return;

		// Set before the hardware check so that the unavailable path below has a callback to
		// report RESULT_UNAVAILABLE to.
		callback = WDCallback.forceAsync(aoHandler, -1, true);

		// Short-circuits, so a null manager or missing hardware or no enrolled fingerprint all
		// lead to RESULT_UNAVAILABLE.
		if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints())
		{
			ApplicationRuntime.getInstance().getContext();

			Activity activity = ActivityContext.getCurrentActivity();
			AssertChecks.assertNotNull(activity, as[2]);
			if (activity == null)
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			// Cancellable, so back-key dismissal and the negative button both reach
			// CancelListener.
			builder.setCancelable(true);

			builder.setOnCancelListener(new CancelListener(this));

			ApplicationRuntime appRuntime = ApplicationRuntime.getInstance();
			String nameToDisplay = appRuntime.consumePendingName();
			if (nameToDisplay == null)
				nameToDisplay = appRuntime.getAppTitle();
			builder.setTitle(nameToDisplay);

			String sName = FingerprintAuth.iconBaseName;
			WDFenetre window = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
			// With no current window, the light-theme suffix as[5] is used.
			sName = window != null && window.isDark() ? sName + as[4] : sName + as[5];

			int iconResId = appRuntime.getAppResources()
					.getIdentifier(sName, as[3], appRuntime.getPackageName());

			// getIdentifier returns 0 when no resource matches, and the dialog is then shown
			// without an icon.
			if (iconResId > 0)
			{
				// A square bitmap whose side is converted from 72 screen units.
				int size = ScreenUnits.convertToPixels(72.0F, 2);
				Bitmap bitmap = Document2.loadBitmap(iconResId, size, size);

				if (bitmap != null)
				{
					ImageView imageView = new ImageView(activity);
					imageView.setImageBitmap(bitmap);
					builder.setView(imageView);
				}
			}

			builder.setMessage(asMessage);

			// One listener serves both buttons and dispatches on which.
			DialogClickListener clickListener = new DialogClickListener(this);

			builder.setNegativeButton(LocalizedMessages.getMessageFromPrimary(as[1]),
					clickListener);

			builder.setNeutralButton(asFallbackTitle,
					clickListener);

			dialog = builder.create();

			// The new signal marks the request as active for later authenticate calls and lets
			// cancel stop the scan.
			cancelSignal = new CancellationSignal();
			fingerprintManager.authenticate(null, cancelSignal, 0, this, null);

			// AlertDialog buttons exist only after show(), so getButton must come after it. The
			// fallback button starts hidden.
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
		}
		else
			notifyResult(RESULT_UNAVAILABLE, "");
	}

	/**
	 * The manager may be null if the service is unavailable, and authenticate checks for that.
	 */
	private FingerprintAuth()
	{
		fingerprintManager = (FingerprintManager) ApplicationRuntime.getInstance()
				.getSystemServiceByName(as[6]);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
	{
		super.onAuthenticationSucceeded(result);
		// The result is posted before reset, because reset nulls callback and notifyResult then
		// posts nothing. reset also dismisses the dialog.
		notifyResult(RESULT_SUCCESS, "");
		reset();
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString)
	{
		super.onAuthenticationError(errMsgId, errString);
		// The message is the localized text, then the separator, then the system error string.
		notifyResult(RESULT_ERROR, LocalizedMessages.getMessage(as[8]) + as[7] + errString);
		reset();
	}

	@Override
	public void onAuthenticationFailed()
	{
		super.onAuthenticationFailed();

		// For example, the first failure brings the count from 0 to 1, which retitles the dialog
		// and can reveal the fallback. Later failures only increment the count.
		failedAttempts++;
		if (failedAttempts == 1)
		{
			dialog.setTitle(LocalizedMessages.getMessageFromPrimary(as[0]));
			Button button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
			// The fallback button is shown only when asFallbackTitle was non-empty. Otherwise it
			// stays hidden.
			if (button != null && !StringUtils.isEmpty(button.getText().toString()))
				button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A no-op once reset has cleared callback.
	 */
	final void notifyResult(int code, String asMessage)
	{
		if(callback != null)
			UiThreadDispatcher.getUiHandler().post(new CallbackRunner(this, callback, code, asMessage));
	}

	/**
	 * Stops the scan if one is running, then clears all state and closes the dialog.
	 */
	final void cancel()
	{
		if (cancelSignal != null)
			cancelSignal.cancel();
		reset();
	}

	/**
	 * dismiss does not fire the dialog's OnCancelListener, so resetting after success or error
	 * reports nothing further.
	 */
	private final void reset()
	{
		callback = null;
		cancelSignal = null;

		failedAttempts = 0;

		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	// UTILITAIRE
	// decodes a string with a rotating XOR key
	private static String bundle(char[] name)
	{
		// Same scheme as in BiometricAuth but with different keys: the char at index i uses the
		// key for i % 5.
		int offset = 0;
		int count = name.length;
		while(count > offset)
		{
			char ch = name[offset];
			switch(offset % 5)
			{
				case 0:
					name[offset] = (char) (ch ^ 0x1B);
					break;
				case 1:
					name[offset] = (char) (ch ^ 0x73);
					break;
				case 2:
					name[offset] = (char) (ch ^ 0x6D);
					break;
				case 3:
					name[offset] = (char) (ch ^ 0x3E);
					break;
				default:
					name[offset] = (char) (ch ^ 0x31);
					break;
			}
			offset++;
		}
		return new String( name ).intern();
	}

	private static char[] bundle(String name)
	{
		// A one-char input is pre-XORed with 0x31, the index-4 key.
		char[] literal = name.toCharArray();
		if (literal.length == 1)
			literal[0] ^= 0x31;
		return literal;
	}
	// UTILITAIRE
}
