package fr.pcsoft.wdjava.core.types;

/**
 * Unités de temps dans lesquelles une durée WLangage est exprimée (une durée est stockée en millisecondes).
 */
public enum TimeUnit2
{
	MILLISECOND(1L),
	CENTISECOND(10L),
	SECOND(1000L),
	MINUTE(60000L),
	HOUR(3600000L),
	DAY(86400000L);

	/**
	 * Nombre de millisecondes dans une unité.
	 */
	private final long millis;

	private TimeUnit2(final long millis)
	{
		this.millis = millis;
	}

	/**
	 * @return le nombre de millisecondes dans une unité.
	 */
	public long getMillis()
	{
		return millis;
	}

	/**
	 * Convertit une valeur exprimée dans l'unité en millisecondes.
	 */
	public long toMillis(final double valeur)
	{
		return Math.round(valeur * millis);
	}

	/**
	 * Convertit des millisecondes en une valeur exprimée dans l'unité.
	 */
	public double fromMillis(final long valeur)
	{
		return (double) valeur / millis;
	}
}
