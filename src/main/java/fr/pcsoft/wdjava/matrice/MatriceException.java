package fr.pcsoft.wdjava.matrice;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une opération sur les matrices : le message et le détail (nom de la matrice en cause).
 */
public class MatriceException extends WDBaseException
{
	private final String detail;

	public MatriceException(String message, String detail)
	{
		super(message);
		this.detail = detail == null ? "" : detail;
	}

	@Override
	public String getDetail()
	{
		return detail;
	}
}
