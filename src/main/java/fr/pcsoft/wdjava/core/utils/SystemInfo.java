package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;

/**
 * Informations sur le système et l'appareil : voir {@link DeviceUtils}.
 */
public class SystemInfo extends DeviceUtils
{
	/** @see DeviceUtils#matchesDevice(DeviceModel) */
	public static boolean isDevice(DeviceModel model)
	{
		return matchesDevice(model);
	}

	/** @see DeviceUtils#isSdkAtLeastVersion(AndroidVersion) */
	public static boolean isSdkAtLeast(AndroidVersion version)
	{
		return isSdkAtLeastVersion(version);
	}
}
