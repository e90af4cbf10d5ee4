package fr.pcsoft.wdjava.ui.champs.dashboard;

/**
 * Exception remontée par l'hôte des widgets.
 *
 */
public final class DashboardException extends Exception
{

	/**
	 * Référence à l'hôte source de l'exception.
	 */
	final WidgetManager manager;

	/**
	 * Constructeur standard de la classe {@link DashboardException} permettant de préciser l'hôte mais aussi le contenu du message lié à l'exception.
	 * 
	 * @param hst l'hôte source de l'exception.
	 * @param message le message associé à l'exception.
	 */
	public DashboardException(WidgetManager hst,String message)
	{
		super(message);
		manager=hst;
	}

}
