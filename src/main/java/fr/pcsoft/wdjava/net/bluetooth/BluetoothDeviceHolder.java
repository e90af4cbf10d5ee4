/*
 * Abstract WDObjectBase type whose subclasses must supply the BluetoothDevice they wrap through
 * getDevice.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;

import fr.pcsoft.wdjava.core.poo.WDObjectBase;

public abstract class BluetoothDeviceHolder extends WDObjectBase
{

   abstract BluetoothDevice getDevice();
}
