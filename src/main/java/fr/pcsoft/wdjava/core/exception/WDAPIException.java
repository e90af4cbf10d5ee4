package fr.pcsoft.wdjava.core.exception;

/**
 * Erreur d'une fonction WLangage : le message est signalé à l'appelant et la fonction retourne
 * sa valeur d'échec, le code de l'erreur ({@link #getSeverity()}, {@link #getCode()}).
 */
public class WDAPIException extends WDBaseException
{
	private final int severity;

	public WDAPIException(String message)
	{
		this(message, 0);
	}

	public WDAPIException(String message, int severity)
	{
		super(message);
		this.severity = severity;
	}

	/**
	 * Valeur retournée par la fonction en échec.
	 */
	@Override
	public int getSeverity()
	{
		return severity;
	}

	/**
	 * Code de l'erreur : la valeur retournée par la fonction en échec.
	 */
	@Override
	public int getCode()
	{
		return severity;
	}

	/**
	 * Valeur d'échec d'une fonction booléenne : faux.
	 */
	public boolean getBooleanResult()
	{
		return false;
	}

	/**
	 * Valeur d'échec d'une fonction entière : le code de l'erreur.
	 */
	public int getIntResult()
	{
		return severity;
	}

	/**
	 * Valeur d'échec d'une fonction réelle : le code de l'erreur.
	 */
	public double getDoubleResult()
	{
		return severity;
	}

	/**
	 * Valeur d'échec d'une fonction chaîne : chaîne vide.
	 */
	public String getStringResult()
	{
		return "";
	}
}
