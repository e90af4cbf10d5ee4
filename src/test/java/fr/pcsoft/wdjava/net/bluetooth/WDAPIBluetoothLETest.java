package fr.pcsoft.wdjava.net.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.api.WDAPIBluetoothLE;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * Bluetooth LE: a peripheral found by the scan is connected (BTLEConnecte), its service and characteristic are
 * taken by UUID and the characteristic value is read (BTLECaracteristiqueLitValeur) from the GATT server of the
 * device; then the rules: a peripheral not connected has no service, and the connection state follows the GATT
 * connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIBluetoothLETest
{
	private static final UUID SERVICE_BALANCE = UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb");
	private static final UUID POIDS = UUID.fromString("00002a9d-0000-1000-8000-00805f9b34fb");

	private BluetoothDevice balance;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
		balance = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
		// the central is one per process: no connection left by another test
		BluetoothLeCentral.getInstance().disconnect(new WDBTLEPeripherique(balance));
		final BluetoothGattService service = new BluetoothGattService(SERVICE_BALANCE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		final BluetoothGattCharacteristic poids = new BluetoothGattCharacteristic(POIDS,
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		poids.setValue(new byte[] { 0x02, (byte) 0xF4, 0x01 });
		service.addCharacteristic(poids);
		// the scale's GATT server: connects at once and offers its weight service
		final ShadowBluetoothDevice shadow = shadowOf(balance);
		shadow.setGattConnectionInterceptor(gatt -> {
			final ShadowBluetoothGatt serveur = shadowOf(gatt);
			serveur.addDiscoverableService(service);
			serveur.notifyConnection(balance.getAddress());
		});
	}

	@Test
	public void connecteEtLitCaracteristique()
	{
		final WDBTLEPeripherique peripherique = new WDBTLEPeripherique(balance);
		assertTrue(WDAPIBluetoothLE.btleConnecte(peripherique, new WDEntier4(2000)).getBoolean());
		final WDObjet service = WDAPIBluetoothLE.btleRecupereUnService(peripherique, SERVICE_BALANCE.toString());
		final WDObjet caracteristique = WDAPIBluetoothLE.btleRecupereUneCaracteristique(service, POIDS.toString());
		assertArrayEquals(new byte[] { 0x02, (byte) 0xF4, 0x01 },
				WDAPIBluetoothLE.btleCaracteristiqueLitValeur(caracteristique).getDonneeBinaire());
	}

	@Test
	public void regles()
	{
		final WDBTLEPeripherique peripherique = new WDBTLEPeripherique(balance);
		// not connected: no GATT server, the service is not found (empty service, the error is kept)
		assertEquals(null, ((WDBTLEService) WDAPIBluetoothLE.btleRecupereUnService(peripherique, SERVICE_BALANCE.toString())).getService());

		assertTrue(WDAPIBluetoothLE.btleConnecte(peripherique, new WDEntier4(2000)).getBoolean());
		// the services are those of the GATT server, the characteristics those of the service
		assertEquals(1, peripherique.getServices("", -1).size());
		final WDBTLEService service = (WDBTLEService) WDAPIBluetoothLE.btleRecupereUnService(peripherique, SERVICE_BALANCE.toString().toUpperCase());
		assertEquals(SERVICE_BALANCE, service.getService().getUuid());
		assertEquals(1, service.getCharacteristics("00002a9d").size());
		assertEquals(0, service.getCharacteristics("00002a9e").size());
		assertEquals(balance, service.getDevice());

		// disconnected: the peripheral has no GATT connection any more
		WDAPIBluetoothLE.btleDeconnecte(peripherique);
		assertEquals(null, service.getDevice());
	}

	@Test
	public void decouverteEnEchecNeConnectePas()
	{
		// the scale accepts the connection but the discovery of its services fails
		shadowOf(balance).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).notifyConnection(balance.getAddress());
			shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_FAILURE);
		});
		assertFalse(WDAPIBluetoothLE.btleConnecte(new WDBTLEPeripherique(balance), new WDEntier4(2000)).getBoolean());
	}
}
