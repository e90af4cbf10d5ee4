package fr.pcsoft.wdjava.pdf;

/**
 * Erreur de mise en page d'un document PDF.
 */
public class PdfRenderException extends Exception
{
	public PdfRenderException(String message)
	{
		super(message);
	}
}
