/*
 * Receives Android GATT events and routes them to the shared BluetoothLeCentral state. A
 * connection is stored in central.gattConnections and service discovery starts; the discovery
 * result then completes pending connect operations and calls the connect callback. Read and write
 * completions finish the pending operations that target the same characteristic or descriptor
 * object. Notifications go to the callbacks registered by address plus UUID. A disconnect fails
 * every unfinished operation for the device.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.ArrayList;
import java.util.List;

/**
 * Événements GATT de la centrale BLE : connexions, découverte des services, fin des lectures/écritures
 * (qui terminent les opérations en attente) et notifications des caractéristiques.
 */
final class GattCallback extends BluetoothGattCallback
{
	/** État de connexion WLangage : connecté */
	private static final int ETAT_CONNECTE = 1;
	/** État de connexion WLangage : déconnecté */
	private static final int ETAT_DECONNECTE = 2;

	/**
	 * Shared state read and written by every event handler: pending operations, open connections
	 * and the registered callbacks.
	 */
	final BluetoothLeCentral central;

	/**
	 * The second argument is ignored.
	 */
	GattCallback(BluetoothLeCentral central, Object unused)
	{
		this.central = central;
	}

	/**
	 * Copies the unfinished operations for the device while holding the central list's lock.
	 * Callers can then post or fail them after the lock is released.
	 */
	private List<GattOperation> pendingFor(BluetoothDevice device)
	{
		List<GattOperation> result = new ArrayList<GattOperation>();
		synchronized (central.pendingOperations)
		{
			for (GattOperation operation : central.pendingOperations)
			{
				if (!operation.isFinished() && device.equals(operation.getDevice()))
					result.add(operation);
			}
		}
		return result;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
	{
		BluetoothDevice device = gatt.getDevice();
		if (newState == BluetoothProfile.STATE_CONNECTED)
		{
			// The connection is registered before discovery starts, so code that looks up the gatt
			// by device finds it during discovery.
			central.gattConnections.put(device, gatt);
			gatt.discoverServices();
			// The status callback gets state 1 as soon as the link is up, before services are
			// known. The connect callback waits for onServicesDiscovered.
			notifyStatus(device, ETAT_CONNECTE);
		}
		else if (newState == BluetoothProfile.STATE_DISCONNECTED)
		{
			central.gattConnections.remove(device);
			// The connection is closed after it is removed from the map, so a later connect opens
			// a new gatt.
			gatt.close();
			// Every operation still pending for this device fails with code 2, using the platform
			// status as the message.
			for (GattOperation operation : pendingFor(device))
				operation.fail(new BluetoothException(ETAT_DECONNECTE, String.valueOf(status)));
			// With false, notifyConnection removes the connect callback, so it is called once more
			// and then dropped.
			notifyConnection(device, false);
			notifyStatus(device, ETAT_DECONNECTE);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status)
	{
		BluetoothDevice device = gatt.getDevice();
		for (GattOperation operation : pendingFor(device))
		{
			// Only connect operations are completed here; reads and writes stay pending.
			if (operation instanceof GattConnectOperation)
			{
				if (status == BluetoothGatt.GATT_SUCCESS)
					((GattConnectOperation) operation).postResult(Boolean.TRUE);
				else
					operation.fail(new BluetoothException(status, String.valueOf(status)));
			}
		}
		// The connect callback learns whether discovery succeeded, whether or not a connect
		// operation was pending.
		notifyConnection(device, status == BluetoothGatt.GATT_SUCCESS);
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		finishCharacteristic(gatt.getDevice(), characteristic, status);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		finishCharacteristic(gatt.getDevice(), characteristic, status);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		if (central.characteristicCallbacks == null)
			return;
		// Callbacks are keyed by the device address string concatenated directly with the
		// characteristic UUID string, with no separator.
		WDCallback callback = central.characteristicCallbacks.get(gatt.getDevice().getAddress() + characteristic.getUuid());
		if (callback != null)
			callback.execute(new WDObjet[] { new WDBuffer(characteristic.getValue()) });
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		finishDescriptor(gatt.getDevice(), descriptor, status);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		finishDescriptor(gatt.getDevice(), descriptor, status);
	}

	private void finishCharacteristic(BluetoothDevice device, BluetoothGattCharacteristic characteristic, int status)
	{
		for (GattOperation operation : pendingFor(device))
		{
			// The match is by reference, so the operation must hold the same characteristic object
			// that the stack passes back.
			if (operation instanceof CharacteristicOperation && ((CharacteristicOperation) operation).getCharacteristic() == characteristic)
			{
				// On success the characteristic's current value is posted, for writes as well as
				// reads. Any other status fails the operation with that status as code and
				// message.
				if (status == BluetoothGatt.GATT_SUCCESS)
					((CharacteristicOperation) operation).postResult(characteristic.getValue());
				else
					operation.fail(new BluetoothException(status, String.valueOf(status)));
			}
		}
	}

	private void finishDescriptor(BluetoothDevice device, BluetoothGattDescriptor descriptor, int status)
	{
		for (GattOperation operation : pendingFor(device))
		{
			// Same reference match as for characteristics, applied to descriptor operations.
			if (operation instanceof DescriptorOperation && ((DescriptorOperation) operation).getDescriptor() == descriptor)
			{
				if (status == BluetoothGatt.GATT_SUCCESS)
					((DescriptorOperation) operation).postResult(descriptor.getValue());
				else
					operation.fail(new BluetoothException(status, String.valueOf(status)));
			}
		}
	}

	/**
	 * Procédure de btleConnecte : appelée avec le périphérique et le succès de la connexion.
	 */
	private void notifyConnection(BluetoothDevice device, boolean connected)
	{
		// No registered connect callbacks means there is nothing to notify.
		if (central.connectCallbacks == null)
			return;
		WDCallback callback;
		synchronized (central.connectCallbacks)
		{
			// A successful connection keeps the callback for later events. A failure or disconnect
			// removes it, under the map's lock.
			callback = connected ? central.connectCallbacks.get(device) : central.connectCallbacks.remove(device);
		}
		if (callback != null)
			callback.execute(new WDObjet[] { new WDBTLEPeripherique(device), new WDBooleen(connected) });
	}

	/**
	 * Procédure de btleEtatConnexion : appelée avec le périphérique et son nouvel état de connexion.
	 */
	private void notifyStatus(BluetoothDevice device, int state)
	{
		// The callback is read once into a local so the null check and the call use the same
		// value.
		WDCallback callback = central.statusCallback;
		if (callback != null)
			callback.execute(new WDObjet[] { new WDBTLEPeripherique(device), new WDEntier4(state) });
	}
}
