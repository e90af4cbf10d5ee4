package fr.pcsoft.wdjava.ini;

/**
 * Clé d'une section INI et sa valeur ; écrite sous la forme « cle=valeur ».
 */
class IniEntry
{
	private String key;
	private String value;

	IniEntry(String key, String value)
	{
		this.key = key;
		this.value = value != null ? value : "";
	}

	String getKey()
	{
		return key;
	}

	String getValue()
	{
		return value;
	}

	/**
	 * @return vrai (la valeur est toujours acceptée)
	 */
	boolean setValue(String value)
	{
		this.value = value != null ? value : "";
		return true;
	}

	void clear()
	{
		key = null;
		value = null;
	}

	@Override
	public String toString()
	{
		return key + "=" + value;
	}
}
