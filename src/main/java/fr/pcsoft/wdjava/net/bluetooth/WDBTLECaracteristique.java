/*
 * WLangage wrapper around one GATT characteristic together with the service it came from. The
 * device is reached through that service, and descriptors are wrapped on demand into
 * WDBTLEDescripteur objects. Every property is read-only, and a null characteristic (the state
 * after the no-argument constructor) yields an empty UUID, 0 for the numbers and no descriptors.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Type WLangage btleCaractéristique : caractéristique GATT d'un service BLE.
 */
@ClassAlias(name = "btleCaracteristique")
public class WDBTLECaracteristique extends BluetoothDeviceHolder
{
	/**
	 * The four properties that getProp answers directly.
	 */
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_UUID, EWDPropriete.PROP_PERMISSION, EWDPropriete.PROP_DESCRIPTEUR, EWDPropriete.PROP_PROPRIETE
	};

	private WDBTLEService service;
	private BluetoothGattCharacteristic characteristic;

	/**
	 * Used by allocators to create empty array elements.
	 */
	public WDBTLECaracteristique()
	{
		this(null, null);
	}

	WDBTLECaracteristique(WDBTLEService service, BluetoothGattCharacteristic characteristic)
	{
		this.service = service;
		this.characteristic = characteristic;
	}

	@Override
	BluetoothDevice getDevice()
	{
		// Delegates to the parent service, which finds the device among the open connections.
		// Without a service the result is null.
		return service != null ? service.getDevice() : null;
	}

	final BluetoothGattCharacteristic getCharacteristic()
	{
		return characteristic;
	}

	private List<WDBTLEDescripteur> getDescriptors()
	{
		List<WDBTLEDescripteur> result = new ArrayList<WDBTLEDescripteur>();
		// A null characteristic gives an empty list rather than an error.
		if (characteristic != null)
		{
			for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors())
				result.add(new WDBTLEDescripteur(this, descriptor));
		}
		return result;
	}

	/**
	 * @return le descripteur d'UUID donné
	 * @throws BluetoothException si la caractéristique n'a pas ce descripteur
	 */
	public final WDBTLEDescripteur getDescriptor(String uuid) throws BluetoothException
	{
		// New wrappers are built on each call, and the match is a linear scan.
		for (WDBTLEDescripteur descripteur : getDescriptors())
		{
			// The comparison is on the full UUID, ignoring case. A null uuid never matches, so it
			// ends in the exception.
			if (descripteur.getDescriptor().getUuid().toString().equalsIgnoreCase(uuid))
				return descripteur;
		}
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
		// The ordinal goes through an index table; values 1 to 4 are this type's properties and
		// anything else goes to the parent.
		switch (CharacteristicPropertyIndexMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(characteristic != null ? characteristic.getUuid().toString() : "");
			case 2:
				return new WDEntier4(characteristic != null ? characteristic.getPermissions() : 0);
			case 3:
				// Each read builds a fresh array of descriptor wrappers whose elements are created
				// by WDBTLEDescripteurAllocator.
				return new WDTableauSimple(getDescriptors(), new WDBTLEDescripteurAllocator());
			case 4:
				return new WDEntier4(characteristic != null ? characteristic.getProperties() : 0);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// Any property this type answers itself is read-only and reported as unsupported on
		// assignment.
		if (CharacteristicPropertyIndexMap.propertyOrdinals[propriete.ordinal()] > 0)
			WDErreurManager.unsupportedProperty(propriete);
		else
			super.setProp(propriete, valeur);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// When the value is another characteristic, both references are shared rather than copied.
		WDBTLECaracteristique other = valeur.checkType(WDBTLECaracteristique.class);
		if (other != null)
		{
			service = other.service;
			characteristic = other.characteristic;
		}
		else
			super.setValeur(valeur);
	}

	@Override
	public boolean isEvaluable()
	{
		// Not evaluable as an expression.
		return false;
	}
}
