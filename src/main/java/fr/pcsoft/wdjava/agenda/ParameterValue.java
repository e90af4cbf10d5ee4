package fr.pcsoft.wdjava.agenda;

/**
 * Types de valeur (paramètre VALUE) de la norme iCalendar.
 */
enum ParameterValue
{
	BINARY("BINARY"),
	BOOLEAN("BOOLEAN"),
	CAL_ADDRESS("CAL-ADDRESS"),
	DATE("DATE"),
	DATE_TIME("DATE-TIME"),
	DURATION("DURATION"),
	FLOAT("FLOAT"),
	INTEGER("INTEGER"),
	PERIOD("PERIOD"),
	RECUR("RECUR"),
	TEXT("TEXT"),
	TIME("TIME"),
	URI("URI"),
	UTC_OFFSET("UTC-OFFSET");

	private final String nom;

	ParameterValue(String nom)
	{
		this.nom = nom;
	}

	/**
	 * Nom du type tel qu'il est écrit.
	 */
	final String getNom()
	{
		return nom;
	}

	/**
	 * Type de valeur de nom donné (sans tenir compte de la casse), null si ce n'en est pas un.
	 */
	static ParameterValue get(String nom)
	{
		for (ParameterValue valeur : values())
		{
			if (valeur.nom.equalsIgnoreCase(nom))
			{
				return valeur;
			}
		}
		return null;
	}
}
