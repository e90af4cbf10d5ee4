/*
 * Base for Bluetooth controllers: it finds the BluetoothAdapter, switches it on or off, reports
 * its state and relays state changes to a script callback. The constructor registers the instance
 * as an application listener, and onFinish then stops listening. startListening stores the
 * callback and registers one AdapterStateReceiver, which calls back into mapAdapterState through
 * access$100. stopListening unregisters that receiver and clears the callback. All error and
 * lookup strings come from the static messages array.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

abstract class BluetoothController extends LanceurCallbackAdapter
{
	
	/**
	 * Arrête l'écoute ; une erreur éventuelle est seulement journalisée
	 * @see fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter#onFinish()
	 */
	@Override
	public void onFinish()
	{
		try
		{
			stopListening();
		}
		catch(Exception e)
		{
			// Any exception from stopListening is logged with messages[2] and is not rethrown.
			AssertChecks.logError(messages[2],e);
		}		
	}
	
	/**
	 * Callback notifié des changements d'état de l'adaptateur
	 */
	WDCallback callback = null;

	private BroadcastReceiver receiver = null;

	
	private static final String[] messages;

	static
	{
		messages = new String[] {
				decrypt(toCharBuffer("")),
				decrypt(toCharBuffer("")),
				decrypt(toCharBuffer("")),
				decrypt(toCharBuffer("")),decrypt(toCharBuffer(""))
		};
	}


	/**
	 * Arrêt de l'écoute
	 */
	private final void stopListening()
	{
		if(receiver!=null)
		{
			ApplicationRuntime.getInstance().unregisterReceiverSafe(receiver);
			// Setting the field to null lets a later startListening register a new receiver.
			receiver=null;
		}
		callback=null;
	}
	

	/**
	 * Enregistre le contrôleur auprès de l'application
	 */
	protected BluetoothController()
	{
		super();
		ApplicationRuntime.getInstance().addListener(this);
	}
	
	/**
	 * Permet de spécifier un recepteur de callback pour l'état de l'adaptateur bluetooth ;
	 * un callback vide arrête l'écoute
	 * @param pCallback
	 * @return état brut de l'adaptateur
	 * @throws BluetoothException
	 */
	public final int startListening(CallbackSource pCallback) throws BluetoothException
	{
		// The state is read before the callback changes. It is returned raw, not mapped as in
		// setEnabled and getStateCode.
		BluetoothAdapter bluetoothAdapter = getAdapter(false);
		int s = bluetoothAdapter.getState();
		String callback = pCallback.toString();
		// An empty callback description means stop: the receiver is unregistered and the callback
		// cleared.
		if(callback.equals(""))
		{
			stopListening();
		}
		else
		{
			this.callback = WDCallback.forceAsync(pCallback,-1);
			// The receiver is registered only once, so later calls only replace the callback that
			// it reads.
			if(receiver==null)
			{
				IntentFilter i = new IntentFilter();
				i.addAction(messages[1]);
				receiver = new AdapterStateReceiver(this);
				ApplicationRuntime.getInstance().registerReceiverCompat(receiver,i,false);
			}
		}
		return s;
	}
	
	/**
	 * Active ou désactive le bluetooth sur le téléphone
	 * @param pOn
	 * @return état converti de l'adaptateur
	 * @throws BluetoothException
	 */
	public final int setEnabled(boolean pOn) throws BluetoothException
	{
		BluetoothAdapter bluetoothAdapter = getAdapter(false);
		int state = bluetoothAdapter.getState();
		// A change already under way is not requested again: when turning on, nothing happens if
		// the state is ON or TURNING_ON.
		if(pOn && state!=BluetoothAdapter.STATE_ON && state!=BluetoothAdapter.STATE_TURNING_ON)
		{
			bluetoothAdapter.enable();
		}
		else if(!pOn && state!=BluetoothAdapter.STATE_OFF && state!=BluetoothAdapter.STATE_TURNING_OFF)
		{
			bluetoothAdapter.disable();
		}
		// The state is read again after the request; because Android switches the adapter
		// asynchronously, this is often 2 (turning on) or 3 (turning off).
		return mapAdapterState(bluetoothAdapter.getState());
	}
	
	protected BluetoothAdapter resolveAdapter() throws BluetoothException
	{
		// À partir de JELLY_BEAN_MR2, l'adaptateur est obtenu via le BluetoothManager
		BluetoothAdapter bluetoothAdapter;
		// From JELLY_BEAN_MR2 the adapter comes from the system service named by messages[4]; a
		// null manager leaves the adapter null.
		if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.JELLY_BEAN_MR2))
		{
			final BluetoothManager bluetoothManager = (BluetoothManager) ApplicationRuntime.getInstance()
					.getSystemServiceByName(messages[4 ]);
			bluetoothAdapter = bluetoothManager!=null?bluetoothManager.getAdapter():null;
		}
		else
		{
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// A null adapter at this point is reported as a BluetoothException with the localized
		// message messages[3].
		if(bluetoothAdapter==null)
		{
			try
			{
				throw new BluetoothException(LocalizedMessages.getMessage(messages[3],new String[0]));
			}
			catch(BluetoothException e)
			{
				throw e;
			}
		}
		return bluetoothAdapter;
	}
	/**
	 * Retourne l'adapteur du bluetooth
	 * @param pTestEnabled vérifie que l'adaptateur est activé
	 * @return BluetoothAdapter
	 * @throws BluetoothException
	 */
	protected final BluetoothAdapter getAdapter(boolean pTestEnabled) throws BluetoothException
	{
		BluetoothAdapter bluetoothAdapter = resolveAdapter();
		try
		{
			// An adapter that is present but disabled is rejected only when the caller asks for
			// the check; the message comes from messages[0].
			if(pTestEnabled && !bluetoothAdapter.isEnabled())
			{
				throw new BluetoothException(LocalizedMessages.getMessage(messages[0],new String[0]));
			}
		}
		catch(BluetoothException e)
		{
			throw e;
		}
		return bluetoothAdapter;
	}
	

	public final int getStateCode() throws BluetoothException
	{
		return mapAdapterState(getAdapter(false).getState());
	}

	/**
	 * Static bridge that lets AdapterStateReceiver reach the private mapAdapterState.
	 */
	static int access$100(BluetoothController controller,int pState)
	{
		return controller.mapAdapterState(pState);
	}
	
	/**
	 * Maps the adapter constants to 1 for ON, 2 for TURNING_ON, 3 for TURNING_OFF and 4 for OFF;
	 * any other value, including the receiver's default of -1, gives -1.
	 */
	private int mapAdapterState(int pState)
	{
		switch(pState)
		{
			case BluetoothAdapter.STATE_ON:
				pState=1;
				break;
			case BluetoothAdapter.STATE_OFF:
				pState=4;
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				pState=2;
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				pState=3;
				break;
			default:
				pState=-1;
		}
		return pState;
	}

	
	private static String decrypt(char[] t)
	{
		int n;
		char c,keyChar;
		int size=t.length;

		for(n=0;size>n;n++)
		{
			c = t[n];
			
			keyChar=0;
			
			switch(n % 5)
			{
				case  4:
					keyChar=0x66;
					break;
				case  3:
					keyChar=0x7c;
					break;
				case  2:
					keyChar=0x14;
					break;
				case  1:
					keyChar=0x6e;
					break;
				case  0:
					keyChar=0x45;
					break;
			}

			t[n] = (char) (c ^ keyChar);
		}
		
		return new String(t).intern();
	}
	
	private static char[] toCharBuffer(String v)
	{
		final char[] c = v.toCharArray();
		
		if(c.length==1) c[0] = (char) (0x66 ^ c[0]);
		
		return c;
	}


}
