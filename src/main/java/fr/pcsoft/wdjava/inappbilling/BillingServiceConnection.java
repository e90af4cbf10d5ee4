package fr.pcsoft.wdjava.inappbilling;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * Receives the bind result for the billing service, publishes the service proxy in the static
 * InAppBillingManager.billingService field, and reports back to the ServiceBindTask that started
 * the bind. onServiceConnected checks billing support and hands any failure to the task through
 * signalerException. It always finishes with dispatchResult, so the task gets its outcome only
 * after the check.
 */
class BillingServiceConnection implements ServiceConnection
{
	final ServiceBindTask bindTask;

	@Override
	public void onServiceDisconnected( final ComponentName pComponentName) {
		// Clears the shared reference when the binding is lost. Nothing here rebuilds it.
		InAppBillingManager.billingService = null;
	}

	private final static String[] keys = { //$NON-NLS-1$
			// 0
			decode( toChars( "")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
			decode( toChars("")), //$NON-NLS-1$
	};

	@Override
	public void onServiceConnected( ComponentName name, IBinder service)
	{
		// The proxy is stored before the checks because they call through the shared field.
		InAppBillingManager.billingService = IInAppBillingService.Stub.asInterface( service);

		// Teste si l'API d'in App Billing est disponible
		String packageName = ApplicationRuntime.getInstance().getPackageName();
		try {
			try {
				// Teste si la version 3 de l'API est supportée
				int response = InAppBillingManager.billingService.isBillingSupported( 3, packageName, keys[3]);

				// Both keys[3] and keys[2] must return 0 for API version 3. Any other response
				// signals an error and resets the shared field to null, so a failed check leaves
				// no service published.
				if( response != 0 || InAppBillingManager.billingService.isBillingSupported( 3, packageName, keys[2]) != 0) 
					{
					bindTask.signalerException( new BillingException( LocalizedMessages.getMessage( keys[1], new String[0])));
					InAppBillingManager.billingService = null;
				}
			}
			catch( final RemoteException pException) {
				throw pException;
			}
		} catch (RemoteException e) {
			bindTask.signalerException( new BillingException( LocalizedMessages.getMessage( keys[0], new String[0]), e.getMessage()));
		}
		finally {
			// Runs whether the check passed, failed or threw, so the waiting task always has its
			// result dispatched.
			bindTask.dispatchResult();
		}
	}

	BillingServiceConnection( final ServiceBindTask pTask) {

		super();

		bindTask = pTask;
	}

	/**
	 * One-character literals are XORed with 97 first. decode then XORs by index modulo 5 with 29,
	 * 96, 63, 116 and 97.
	 */
	private static char[] toChars( final String pString) {

		char[] rgc = pString.toCharArray();
		if( rgc.length == 1) {
			rgc[0] = (char)((int)rgc[0] ^ 97);
		}
		return rgc;
	}

	private static String decode( final char[] pDecodeEntree) {

		int i = 0;
		final int nLength = pDecodeEntree.length;
		for( ; nLength > i; ++i) {
			pDecodeEntree[i] = (char)((int)pDecodeEntree[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? (97) : (116)) : (63)) : (96)) : (29)));
		}
		return new String( pDecodeEntree).intern();
	}

}
