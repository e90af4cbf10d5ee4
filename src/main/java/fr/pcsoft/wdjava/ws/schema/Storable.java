package fr.pcsoft.wdjava.ws.schema;

/**
 * Types simples des schémas XML (XSD) gérés par les webservices ; le texte d'un type est son nom XSD.
 */
public enum Storable
{
	STRING("string"),
	INTEGER("int"),
	DECIMAL("decimal"),
	DOUBLE("double"),
	DATE_TIME("dateTime"),
	DATE("date"),
	TIME("time"),
	BOOLEAN("boolean"),
	LONG("long"),
	DURATION("duration"),
	BASE_64("base64Binary"),
	BASE_64_2("base64");

	private final String nomXsd;

	Storable(String nomXsd)
	{
		this.nomXsd = nomXsd;
	}

	@Override
	public String toString()
	{
		return nomXsd;
	}

	/**
	 * @param nom nom du type XSD, avec ou sans préfixe
	 * @return le type simple correspondant (les entiers courts sont des entiers, float un réel) ; STRING si inconnu
	 */
	public static Storable getTypeFromString(String nom)
	{
		if (nom == null)
		{
			return STRING;
		}
		String local = nom.substring(nom.indexOf(':') + 1);
		for (Storable s : values())
		{
			if (s.nomXsd.equals(local))
			{
				return s;
			}
		}
		if (local.equals("integer") || local.equals("short") || local.equals("byte") || local.equals("unsignedShort")
			|| local.equals("unsignedByte") || local.equals("nonNegativeInteger") || local.equals("positiveInteger"))
		{
			return INTEGER;
		}
		if (local.equals("unsignedInt") || local.equals("unsignedLong"))
		{
			return LONG;
		}
		if (local.equals("float"))
		{
			return DOUBLE;
		}
		return STRING;
	}
}
