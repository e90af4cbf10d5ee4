package fr.pcsoft.wdjava.net.bluetooth;

// Arrête le scan de la centrale lorsqu'il est exécuté
class DelayedCallRunnable implements Runnable
{

	@Override
	public void run()
	{
		central.stopScan();
	}

	final BluetoothLeCentral central;

	/**
	 * Initialiser l instance de type <code>DelayedCallRunnable</code> 
	 * @param conn <code>BluetoothLeCentral</code> instance du scanner 
	 */
	DelayedCallRunnable(BluetoothLeCentral conn)
	{
		super();
		central = conn;
	}
}
