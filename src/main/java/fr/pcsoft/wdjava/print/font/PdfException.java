package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'écriture d'un document PDF : message et détail (cause d'entrée/sortie).
 */
public class PdfException extends WDBaseException
{
	public PdfException(String message, String detail)
	{
		super(message, detail);
	}
}
