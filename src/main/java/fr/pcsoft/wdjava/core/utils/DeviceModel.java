package fr.pcsoft.wdjava.core.utils;

/**
 * Modèles d'appareils reconnus par {@link DeviceUtils#matchesDevice(DeviceModel)} (appareils qui demandent
 * un traitement particulier).
 */
public enum DeviceModel
{
	KINDLE_FIRE,
	GALAXY_SII,
	NEXUS_5,
	GALAXY_S4
}
