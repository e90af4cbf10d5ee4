package fr.pcsoft.wdjava.agenda;

/**
 * Versions du format iCalendar (propriété VERSION).
 */
enum CalendarVersion
{
	V1_0("1.0"),
	V2_0("2.0");

	private final String version;

	CalendarVersion(String version)
	{
		this.version = version;
	}

	/**
	 * Valeur de la propriété VERSION.
	 */
	public final String getVersion()
	{
		return version;
	}

	/**
	 * Version de valeur donnée, null si elle est inconnue.
	 */
	static CalendarVersion get(String version)
	{
		for (CalendarVersion v : values())
		{
			if (v.version.equals(version != null ? version.trim() : null))
			{
				return v;
			}
		}
		return null;
	}
}
