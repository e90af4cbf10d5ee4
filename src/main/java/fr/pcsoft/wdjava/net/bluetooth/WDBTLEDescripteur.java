/*
 * WLangage wrapper around one GATT descriptor together with its parent characteristic. The device
 * is found through that chain, and UUID and permissions are exposed as read-only properties. With
 * a null descriptor, the state after the no-argument constructor, the UUID reads as "" and the
 * permissions as 0.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Type WLangage btleDescripteur : descripteur GATT d'une caractéristique BLE.
 */
@ClassAlias(name = "btleDescripteur")
public class WDBTLEDescripteur extends BluetoothDeviceHolder
{
	/**
	 * Only UUID and permissions are answered directly.
	 */
	public static final EWDPropriete[] PROPERTIES = { EWDPropriete.PROP_UUID, EWDPropriete.PROP_PERMISSION };

	private WDBTLECaracteristique caracteristique;
	private BluetoothGattDescriptor descriptor;

	/**
	 * Used by WDBTLEDescripteurAllocator to create empty array elements.
	 */
	public WDBTLEDescripteur()
	{
		this(null, null);
	}

	WDBTLEDescripteur(WDBTLECaracteristique caracteristique, BluetoothGattDescriptor descriptor)
	{
		this.caracteristique = caracteristique;
		this.descriptor = descriptor;
	}

	@Override
	BluetoothDevice getDevice()
	{
		// Walks up through the characteristic and its service; a null link anywhere gives a null
		// device.
		return caracteristique != null ? caracteristique.getDevice() : null;
	}

	final BluetoothGattDescriptor getDescriptor()
	{
		return descriptor;
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// Index 1 is the UUID and index 2 the permissions; anything else goes to the parent.
		switch (UuidPermissionIndexMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				return new WDChaine(descriptor != null ? descriptor.getUuid().toString() : "");
			case 2:
				return new WDEntier4(descriptor != null ? descriptor.getPermissions() : 0);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		// The two own properties cannot be assigned.
		if (UuidPermissionIndexMap.propertyOrdinals[propriete.ordinal()] > 0)
			WDErreurManager.unsupportedProperty(propriete);
		else
			super.setProp(propriete, valeur);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Assignment from another descriptor shares its characteristic and descriptor references.
		WDBTLEDescripteur other = valeur.checkType(WDBTLEDescripteur.class);
		if (other != null)
		{
			caracteristique = other.caracteristique;
			descriptor = other.descriptor;
		}
		else
			super.setValeur(valeur);
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
