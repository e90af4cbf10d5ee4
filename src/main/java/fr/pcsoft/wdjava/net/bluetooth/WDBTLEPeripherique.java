package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Type WLangage btlePériphérique : périphérique Bluetooth Low Energy (nom, adresse, services GATT).
 */
@ClassAlias(name = "btlePeripherique")
public class WDBTLEPeripherique extends BluetoothDeviceHolder
{
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_SERVICE, EWDPropriete.PROP_NOM, EWDPropriete.PROP_IDENTIFIANT
	};

	final BluetoothLeCentral central;
	private BluetoothDevice device;

	public WDBTLEPeripherique()
	{
		this(null);
	}

	public WDBTLEPeripherique(BluetoothDevice device)
	{
		this.central = BluetoothLeCentral.getInstance();
		this.device = device;
	}

	@Override
	BluetoothDevice getDevice()
	{
		return device;
	}

	/**
	 * @return les services GATT découverts du périphérique connecté (liste vide s'il n'est pas connecté)
	 */
	final List<BluetoothGattService> getGattServices()
	{
		BluetoothGatt gatt = device != null ? central.getGatt(device) : null;
		List<BluetoothGattService> services = gatt != null ? gatt.getServices() : null;
		return services != null ? services : Collections.<BluetoothGattService>emptyList();
	}

	/**
	 * Services dont l'UUID commence par le filtre (sans tenir compte de la casse).
	 * @param filter début de l'UUID ("" ou null : tous les services)
	 * @param max nombre maximal de services (-1 : pas de limite)
	 */
	final List<WDBTLEService> findServices(String filter, int max)
	{
		List<WDBTLEService> result = new ArrayList<WDBTLEService>();
		String prefix = filter != null ? filter.toLowerCase() : "";
		for (BluetoothGattService service : getGattServices())
		{
			if (max >= 0 && result.size() >= max)
				break;
			if (service.getUuid().toString().toLowerCase().startsWith(prefix))
				result.add(new WDBTLEService(central, service));
		}
		return result;
	}

	public final List<WDBTLEService> getServices(String filter, int max)
	{
		return findServices(filter, max);
	}

	/**
	 * @return le service d'UUID donné
	 * @throws BluetoothException si le périphérique n'a pas ce service
	 */
	public final WDBTLEService getService(String uuid) throws BluetoothException
	{
		for (BluetoothGattService service : getGattServices())
		{
			if (service.getUuid().toString().equalsIgnoreCase(uuid))
				return new WDBTLEService(central, service);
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
		switch (ServiceNameIndexMap.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				return new ServiceCollection(this);
			case 2:
			{
				String name = device != null ? device.getName() : null;
				return new WDChaine(name != null ? name : "");
			}
			case 3:
				return new WDChaine(device != null ? device.getAddress() : "");
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		if (ServiceNameIndexMap.propertyOrdinals[propriete.ordinal()] > 0)
			WDErreurManager.unsupportedProperty(propriete);
		else
			super.setProp(propriete, valeur);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDBTLEPeripherique other = valeur.checkType(WDBTLEPeripherique.class);
		if (other != null)
			device = other.device;
		else
			super.setValeur(valeur);
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
