/*
 * WLangage wrapper around one GATT service. It lists and looks up characteristics by UUID and
 * wraps each in WDBTLECaracteristique with this service as parent. The device is not stored:
 * getDevice searches the central's open connections for the one whose service list contains this
 * service, so it is null once that device disconnects. Properties are read-only.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Type WLangage btleService : service GATT d'un périphérique BLE (UUID, caractéristiques).
 */
@ClassAlias(name = "btleService")
public class WDBTLEService extends BluetoothDeviceHolder
{
	public static final EWDPropriete[] PROPERTIES = { EWDPropriete.PROP_UUID, EWDPropriete.PROP_CARACTERISTIQUE };

	/**
	 * Gives access to the open connections used to find the device.
	 */
	final BluetoothLeCentral central;
	private BluetoothGattService service;

	public WDBTLEService()
	{
		// Uses the singleton central; the service stays null until assigned.
		this(BluetoothLeCentral.getInstance(), null);
	}

	public WDBTLEService(BluetoothLeCentral central, BluetoothGattService service)
	{
		this.central = central;
		this.service = service;
	}

	/**
	 * @return le périphérique du service (null si le service n'est pas issu d'un périphérique connecté)
	 */
	@Override
	BluetoothDevice getDevice()
	{
		// With no service or no connection map, no device can be found.
		if (service == null || central.gattConnections == null)
			return null;
		for (BluetoothDevice device : central.gattConnections.keySet())
		{
			// Linear over the connected devices, checking each connection's discovered services.
			if (central.gattConnections.get(device).getServices().contains(service))
				return device;
		}
		return null;
	}

	final BluetoothGattService getService()
	{
		return service;
	}

	/**
	 * Caractéristiques dont l'UUID commence par le filtre (sans tenir compte de la casse ; "" : toutes).
	 */
	public final List<WDBTLECaracteristique> getCharacteristics(String filter)
	{
		List<WDBTLECaracteristique> result = new ArrayList<WDBTLECaracteristique>();
		// A null service gives an empty list.
		if (service == null)
			return result;
		// A null filter acts like "", which matches every characteristic.
		String prefix = filter != null ? filter.toLowerCase() : "";
		for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
		{
			// Prefix match after lowercasing both sides. For example, filter "ABC" keeps a
			// characteristic whose UUID string starts with "abc12345" and drops one starting with
			// "0abc".
			if (characteristic.getUuid().toString().toLowerCase().startsWith(prefix))
				result.add(new WDBTLECaracteristique(this, characteristic));
		}
		return result;
	}

	/**
	 * @return la caractéristique d'UUID donné
	 * @throws BluetoothException si le service n'a pas cette caractéristique
	 */
	public final WDBTLECaracteristique getCharacteristic(String uuid) throws BluetoothException
	{
		if (service != null)
		{
			// Unlike the filter, this requires the whole UUID, compared ignoring case.
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics())
			{
				if (characteristic.getUuid().toString().equalsIgnoreCase(uuid))
					return new WDBTLECaracteristique(this, characteristic);
			}
		}
		// Also reached when the service is null.
		throw new BluetoothException(uuid);
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (UuidCaracteristiqueIndexMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(service != null ? service.getUuid().toString() : "");
			case 2:
				// Lists every characteristic, each read building new wrappers created through
				// WDBTLECaracteristiqueAllocator.
				return new WDTableauSimple(getCharacteristics(""), new WDBTLECaracteristiqueAllocator());
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// UUID and characteristics cannot be assigned.
		if (UuidCaracteristiqueIndexMap.propertyOrdinals[propriete.ordinal()] > 0)
			WDErreurManager.unsupportedProperty(propriete);
		else
			super.setProp(propriete, valeur);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDBTLEService other = valeur.checkType(WDBTLEService.class);
		// Only the service reference is copied; central stays the one given at construction.
		if (other != null)
			service = other.service;
		else
			super.setValeur(valeur);
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
