/*
 * Opens a GATT connection to the device with autoConnect false and the owner's shared
 * gattCallback. work only starts the connection: this class never fails the operation or sets its
 * result.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

final class GattConnectOperation extends GattOperation<Boolean>
{
   final BluetoothLeCentral owner;

   @Override
   protected void work()
   {
      device.connectGatt( ApplicationRuntime.getInstance().getContext(), false, owner.gattCallback );
   }

   GattConnectOperation( BluetoothLeCentral owner, BluetoothDevice device )
   {
      super( owner, device );
      this.owner = owner;
   }
}
