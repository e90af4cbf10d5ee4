package fr.pcsoft.wdjava.agenda;

/**
 * Conversion entre le texte d'une valeur iCalendar et sa valeur typée.
 */
interface ValueCodec<T>
{
	/**
	 * Valeur lue dans le texte d'une ligne de contenu.
	 */
	T parse(String text);

	/**
	 * Texte à écrire pour la valeur.
	 */
	String format(T value);
}
