package fr.pcsoft.wdjava.agenda;

/**
 * Ligne de contenu iCalendar lue : "NOM;PARAM=valeur:valeur".
 */
final class ContentLine
{
	String name = null;
	String value = null;
	ParameterMap2 params = null;

	ContentLine()
	{
	}

	/**
	 * Vide la ligne avant la lecture de la suivante.
	 */
	void reset()
	{
		name = null;
		value = null;
		params = null;
	}
}
