package fr.pcsoft.wdjava.core.utils;

/**
 * Cas de {@link DeviceUtils#matchesDevice(DeviceModel)} pour chaque {@link DeviceModel}.
 */
final class DeviceTypeOrdinalMap
{
	static final int[] ordinalMap = new int[DeviceModel.values().length];

	static
	{
		ordinalMap[DeviceModel.KINDLE_FIRE.ordinal()] = 1;
		ordinalMap[DeviceModel.GALAXY_SII.ordinal()] = 5;
		ordinalMap[DeviceModel.NEXUS_5.ordinal()] = 6;
		ordinalMap[DeviceModel.GALAXY_S4.ordinal()] = 7;
	}

	private DeviceTypeOrdinalMap()
	{
	}
}
