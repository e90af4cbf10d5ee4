package fr.pcsoft.wdjava.core.application;

/**
 * Options de l'application, chacune décrite par son fichier de propriétés.
 */
public enum AppOption
{
	APP,
	BUILD,
	DEBUG,
	GPW,
	LIVE_UPDATE,
	SYSTEM,
	TLM;

	/**
	 * @return le nom du fichier de propriétés de l'option
	 */
	public String getFileName()
	{
		return name().toLowerCase(java.util.Locale.ROOT) + ".properties";
	}
}
