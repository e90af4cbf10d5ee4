package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur de chargement ou d'affichage d'un document PDF.
 */
public class PdfException extends WDBaseException
{
	public PdfException(String message)
	{
		super(message);
	}
}
